/*
 * Binds a ShortVideo to a card whose layout the caller chooses. The card shows the title, the
 * author name, a rounded cover, a circular avatar with a default drawable, a heart icon and the
 * like count. Some view ids come from the core library's R and the rest from the app's R, so the
 * given layout needs views with all of these ids.
 */
package com.yp.meishi.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garleria.corelibrary.R
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.entity.ShortVideo

class VideoListAdapter(@LayoutRes layoutId: Int) : BaseQuickAdapter<ShortVideo, BaseViewHolder>(layoutId) {
    override fun convert(holder: BaseViewHolder, item: ShortVideo) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(com.yp.meishi.R.id.tv_shop, item.user.name)
        GlideUtils.showImageViewToRound(context, -1, item.picture, holder.getView<ImageView>(R.id.iv_icon), 8)
        // Any exception in the avatar, heart or like-count binding is caught and discarded. The
        // statements after the failing call are skipped for that row.
        try {
            GlideUtils.showImageViewToCircle(context, com.yp.meishi.R.drawable.icon_head_default, item.user.headimgurl, holder.getView<ImageView>(R.id.iv_head))
            val ivHeart = holder.getView<ImageView>(com.yp.meishi.R.id.iv_heart)
            if (item.is_like < 0) {
                ivHeart.setImageResource(com.yp.meishi.R.drawable.icon_heart_red_small)
            } else {
                ivHeart.setImageResource(com.yp.meishi.R.drawable.icon_heart_small)
            }
            val tvLikeNum = holder.getView<TextView>(com.yp.meishi.R.id.tv_like_num)
            tvLikeNum.text = item.like_num.toString()
            val ivHeart1 = holder.getView<ImageView>(com.yp.meishi.R.id.iv_heart)
            ivHeart1.setImageResource(if (item.is_like == 1) com.yp.meishi.R.drawable.icon_heart_red else com.yp.meishi.R.drawable.icon_heart2)
        } catch (e: Exception) {
        }
    }
}
