/*
 * Fills one card view from a MenuEntity: rounded cover and avatar images loaded through GlideUtils
 * with the adapter's context, title, author name, like count and like icon. It also sets a click
 * that opens menu details for the entity's item_id and type, and it can be passed wherever a
 * (View, MenuEntity) -> Unit is expected.
 */
package com.yp.meishi.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.R
import com.yp.meishi.entity.MenuEntity
import com.yp.meishi.manager.ActivityJumpManager

class ClassRoomItemBinder(private val adapter: ClassRoomAdapter) : (View, MenuEntity) -> Unit {
    override fun invoke(v: View, classRoom: MenuEntity) {
        val ivImg = v.findViewById<ImageView>(R.id.iv_img)
        val ivHead = v.findViewById<ImageView>(R.id.iv_head)
        val tvNick = v.findViewById<TextView>(R.id.tv_nick)

        val tvLike = v.findViewById<TextView>(R.id.tv_like)
        val ivLike = v.findViewById<ImageView>(R.id.iv_like)

        val ivVideo = v.findViewById<ImageView>(R.id.iv_video)

        // The video marker shows only for type 2; any other type hides it with GONE so it takes no
        // space.
        ivVideo.visibility = if (classRoom.type == 2) View.VISIBLE else View.GONE


        GlideUtils.showImageViewToRound(
            adapter.context,
            0,
            classRoom.picture,
            ivImg,
            10
        )
        // The title id comes from the core library's R class, so the card layout has to use that
        // id.
        val tvTitle = v.findViewById<TextView>(com.garleria.corelibrary.R.id.tv_title)
        tvTitle.text = classRoom.title
        v.setOnClickListener {
            ActivityJumpManager.startMenuDetailsActivity(
                adapter.context,
                menuId = classRoom.item_id,
                type = classRoom.type
            )
        }


        GlideUtils.showImageViewToRound(adapter.context, 0, classRoom.user.headimgurl, ivHead, 10)
        tvNick.text = classRoom.user.name

        tvLike.text = classRoom.like_num.toString()

        // Any positive is_like shows icon_heart3; zero or a negative value shows icon_heart2.
        ivLike.setImageResource(if (classRoom.is_like > 0) R.drawable.icon_heart3 else R.drawable.icon_heart2)


    }


}
