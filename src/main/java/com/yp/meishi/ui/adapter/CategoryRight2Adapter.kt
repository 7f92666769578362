/*
 * Binds each Shicai item to a row that shows its name and its picture. GlideUtils loads the
 * picture into iv_img with a circular crop, using the context that BaseQuickAdapter supplies.
 */
package com.yp.meishi.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.R
import com.yp.meishi.entity.Shicai

class CategoryRight2Adapter :
    BaseQuickAdapter<Shicai, BaseViewHolder>(R.layout.adapter_category2_right_item) {

    override fun convert(holder: BaseViewHolder, item: Shicai) {
        GlideUtils.showImageViewToCircle(
            context, -1, item.picture,
            holder.getView<ImageView>(R.id.iv_img)
        )
        holder.setText(R.id.tv_name, item.name)
    }

}
