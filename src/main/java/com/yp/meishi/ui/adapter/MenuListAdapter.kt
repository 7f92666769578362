/*
 * Binds a MenuEntity to a recipe card. The card has a rounded cover image, an author row that
 * appears only when a user is attached, a heart whose colour follows is_like, the title, the like
 * count and a play badge for one item type.
 */
package com.yp.meishi.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.R
import com.yp.meishi.entity.MenuEntity

class MenuListAdapter : BaseQuickAdapter<MenuEntity, BaseViewHolder>(R.layout.layout_caipu_item2) {

    override fun convert(holder: BaseViewHolder, item: MenuEntity) {
        GlideUtils.showImageViewToRound(
            context, -1, item.picture,
            holder.getView<ImageView>(R.id.iv_icon), 8
        )
        val user = item.user
        // With no user the whole ll_user block is GONE, so a recycled row never shows a previous
        // item's author.
        if (user != null) {
            GlideUtils.showImageViewToCircle(
                context, -1, user.headimgurl,
                holder.getView<ImageView>(R.id.iv_head)
            )
            holder.setText(R.id.tv_shop, user.name)
            holder.getView<View>(R.id.ll_user).visibility = View.VISIBLE
        } else {
            holder.getView<View>(R.id.ll_user).visibility = View.GONE
        }

        // Any positive is_like counts as liked, and 0 or a negative value shows the plain heart.
        if (item.is_like > 0) {
            holder.setImageResource(R.id.iv_heart, R.drawable.icon_heart_red_small)
        } else {
            holder.setImageResource(R.id.iv_heart, R.drawable.icon_heart_small)
        }

        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_like_num, item.like_num.toString())
        // The play icon is visible only when type is 2; for example, type 1 hides it.
        holder.setVisible(R.id.iv_play, item.type == 2)
    }

}
