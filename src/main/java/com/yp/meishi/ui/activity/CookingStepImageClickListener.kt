/*
 * Opens the album to pick one image for a cooking step, then stores which step was tapped in the
 * activity.
 */
package com.yp.meishi.ui.activity

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yp.meishi.entity.CookingStepsEntity
import com.yp.meishi.utils.OpenAlbumUtils

internal class CookingStepImageClickListener(
    private val adapter: CookingStepsAdapter,
    private val item: CookingStepsEntity,
    private val holder: BaseViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Steps with isFilling true ignore the tap, and a null value counts as false.
        if (item.isFilling == true) return
        OpenAlbumUtils().openAlbumForResult(adapter.activity, 1, adapter.activity.CHOOSE_LIST_COVER)
        //记录位置
        adapter.activity.picturePosition = holder.layoutPosition - adapter.activity.passRecipesAdapter!!.headerLayoutCount
    }
}
