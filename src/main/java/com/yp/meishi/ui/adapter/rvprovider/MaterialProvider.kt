/*
 * Renders the required-materials section for item view type 1 as a nested vertical list of
 * ingredients in the shared container layout. Each row shows a name and a dosage (yl) on a
 * background that alternates grey and white. The list is bound only when item.mutableList is
 * non-null, and the "more" bar is hidden so every ingredient shows.
 */
package com.yp.meishi.ui.adapter.rvprovider

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.roundview.RoundConstraintLayout
import com.flyco.roundview.RoundLinearLayout
import com.garleria.corelibrary.R
import com.yp.meishi.entity.CaiLiao
import com.yp.meishi.entity.RecipeDetailsEntity

/**
 *描述: 材料清单这一栏
 */
class MaterialProvider : BaseItemProvider<RecipeDetailsEntity>() {
    /**
     * Type 1 routes material entities here and must stay distinct from the step (2) and
     * recommendation (3) providers.
     */
    override val itemViewType: Int get() {
        return 1
    }

    override val layoutId: Int get() {
        return com.yp.meishi.R.layout.item_recipe_details_container
    }

    var isShowAll = false
    /**
     * The nested adapter is rebuilt on each bind, so the stripes and data always match the current
     * item.
     */
    override fun convert(helper: BaseViewHolder, item: RecipeDetailsEntity) {
        helper.setText(R.id.tv_title, "所需材料")

        val recyclerView = helper.getView<RecyclerView>(com.yp.meishi.R.id.rv_recycler_container_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The footer is removed from the new adapter right after creation, before it is attached.
        val adapter = object : BaseQuickAdapter<CaiLiao, BaseViewHolder>(
            com.yp.meishi.R.layout.item_recipe_material
        ) {
            override fun convert(holder: BaseViewHolder, item: CaiLiao) {
                val mRclRoot: RoundConstraintLayout = holder.getView(com.yp.meishi.R.id.rcl_root)
                val delegate = mRclRoot.delegate
                // Striping comes from position parity: rows 0, 2 and 4 get F5F5F5 and rows 1 and 3
                // get white, so the first row is always grey.
                delegate.backgroundColor =
                    if (holder.layoutPosition % 2 == 0) context.resources.getColor(com.yp.meishi.R.color.tColor_F5F5F5) else context.resources.getColor(
                        com.yp.meishi.R.color.white
                    )

                holder.setText(R.id.tv_title, item.name).setText(com.yp.meishi.R.id.tv_dosage, item.yl)
            }
        }.also { it.removeAllFooterView() }

        // The adapter is attached while still empty, and setNewInstance below refreshes it in
        // place.
        recyclerView.adapter = adapter

        item.mutableList.let {
            // This leaves only the let block, so a null list leaves the freshly built adapter with
            // no rows.
            if (item.mutableList == null) return@let

            val mLlMore: RoundLinearLayout = helper.getView(com.yp.meishi.R.id.llMore)
            val mIvMoreShouQi: ImageView = helper.getView(com.yp.meishi.R.id.ivMoreShouQi)
            val mTvMoreText: TextView = helper.getView(com.yp.meishi.R.id.tvMoreText)
            val mIvMoreZhanKai: ImageView = helper.getView(com.yp.meishi.R.id.ivMoreZhanKai)

            val mList = item.mutableList as MutableList<CaiLiao>

            // Hidden, so the complete list is visible with no toggle.
            mLlMore.visibility = View.GONE
            adapter.setNewInstance(mList)
        }
    }
}
