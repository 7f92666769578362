/*
 * Renders the recommended-recipes section for item view type 3 as a two-column grid of MenuEntity
 * items through MenuListAdapter. Tapping a grid item opens that recipe's details through
 * ActivityJumpManager.
 */
package com.yp.meishi.ui.adapter.rvprovider

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garleria.corelibrary.R
import com.yp.meishi.entity.MenuEntity
import com.yp.meishi.entity.RecipeDetailsEntity
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.ui.adapter.MenuListAdapter

/**
 *描述: 推荐菜谱这一栏
 */
class RecommendedRecipeProvider : BaseItemProvider<RecipeDetailsEntity>() {

    /**
     * Type 3 sends recommendation entities to this provider.
     */
    override val itemViewType: Int get() {
        return 3
    }

    override val layoutId: Int get() {
        return com.yp.meishi.R.layout.item_recipe_details_container
    }

    override fun convert(helper: BaseViewHolder, item: RecipeDetailsEntity) {
        helper.setText(R.id.tv_title, "推荐菜谱")
        val recyclerView = helper.getView<RecyclerView>(com.yp.meishi.R.id.rv_recycler_container_view)
        // Two spans per row, so six recipes lay out as three rows.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        val adapter = MenuListAdapter()
        recyclerView.adapter = adapter

        // Data is replaced only when the list is non-null, and then it is cast to MenuEntity
        // without checking its elements.
        if (item.mutableList != null) {
            adapter.setNewInstance(item.mutableList as MutableList<MenuEntity>)
        }
        //添加点击事件
        adapter.run {
            // The lambda's adapter parameter hides the local one, and getItem(position) is cast to
            // MenuEntity. The label makes the provider's context explicit inside run, where the
            // adapter is the receiver.
            setOnItemClickListener { adapter, view, position ->
                ActivityJumpManager.startMenuDetailsActivity(
                    this@RecommendedRecipeProvider.context,
                    adapter.getItem(position) as MenuEntity
                )
            }
        }
    }
}
