/*
 * Renders the cooking-steps section of a recipe detail list for item view type 2, inside the
 * shared container layout, with a nested vertical RecyclerView holding one row per step from
 * item.mutableList. Each row shows a 1-based step number before the text, and a rounded picture.
 * Tapping the picture copies every step into an ArrayList and starts PictureBrowseActivity through
 * the activity passed to the constructor, along with the tapped index. The "more" bar is hidden,
 * so all steps are shown at once.
 */
package com.yp.meishi.ui.adapter.rvprovider

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garleria.corelibrary.R
import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.entity.Buzhou
import com.yp.meishi.entity.RecipeDetailsEntity
import com.yp.meishi.ui.activity.PictureBrowseActivity

/**
 *描述: 烹饪步骤
 */
class CookingStepProvider(val activity: BaseActivity) : BaseItemProvider<RecipeDetailsEntity>() {
    var isShowAll = false
    /**
     * The multi-type adapter routes entities reporting type 2 to this provider, so the value must
     * differ from the 1 and 3 used by the other providers here.
     */
    override val itemViewType: Int get() {
        return 2
    }

    override val layoutId: Int get() {
        return com.yp.meishi.R.layout.item_recipe_details_container
    }

    /**
     * Builds a new layout manager and a new step adapter on every bind, so a recycled container
     * never keeps rows from an earlier recipe.
     */
    override fun convert(helper: BaseViewHolder, item: RecipeDetailsEntity) {
        helper.setText(R.id.tv_title, "烹饪步骤")
        val recyclerView = helper.getView<RecyclerView>(com.yp.meishi.R.id.rv_recycler_container_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val mAdapter =

            object :
                BaseQuickAdapter<Buzhou, BaseViewHolder>(com.yp.meishi.R.layout.item_recipe_cooking_step) {
                override fun convert(holder: BaseViewHolder, buzhou: Buzhou) {
                    // adapterPosition counts from 0, so the third row reads "3、" followed by its
                    // content.
                    holder.setText(
                        R.id.tv_content,
                        (holder.adapterPosition + 1).toString() + "、" + buzhou.content
                    )
                    GlideUtils.showImageViewToRound(
                        context,
                        -1,
                        buzhou.picture,
                        holder.getView(com.yp.meishi.R.id.iv_cover),
                        5
                    )
                    // The position is read when the click happens, not when the row is bound, so a
                    // row that has been moved or recycled still opens its current index.
                    holder.getView<ImageView>(com.yp.meishi.R.id.iv_cover).setOnClickListener {
                        val intent = Intent(activity, PictureBrowseActivity::class.java)
                        val buzhouList = arrayListOf<Buzhou>()
                        // Every element is cast to Buzhou, so a list holding any other type throws
                        // ClassCastException when the picture is tapped.
                        item.mutableList!!.forEach {
                            buzhouList.add(it as Buzhou)
                        }
                        // An ArrayList goes through putExtra's Serializable overload, so its
                        // elements must serialize at runtime.
                        intent.putExtra("buZhouList", buzhouList)
                        // The index matches the list passed above, so the browser can open on the
                        // tapped step's picture.
                        intent.putExtra("position", holder.adapterPosition)
                        activity.startActivity(intent)
                    }
                }
            }

        item.mutableList?.apply {
            // A list of 5 steps shows "（共5步）" beside the title.
            helper.setText(R.id.tv_content, "（共" + size + "步）")
            mAdapter.setNewInstance(this as MutableList<Buzhou>)

            val mLlMore: LinearLayout = helper.getView(com.yp.meishi.R.id.llMore)
            val mIvMoreShouQi: ImageView = helper.getView(com.yp.meishi.R.id.ivMoreShouQi)
            val mTvMoreText: TextView = helper.getView(com.yp.meishi.R.id.tvMoreText)
            val mIvMoreZhanKai: ImageView = helper.getView(com.yp.meishi.R.id.ivMoreZhanKai)
            val mList = item.mutableList as MutableList<Buzhou>
            // Hiding the bar leaves no expand or collapse control.
            mLlMore.visibility = View.GONE

            mAdapter.setNewInstance(mList)
        }
        // Attached with or without a list, so a null list shows no rows rather than old ones.
        recyclerView.adapter = mAdapter
    }
}
