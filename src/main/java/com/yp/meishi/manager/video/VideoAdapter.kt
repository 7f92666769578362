/*
 * Binds ShortVideo items to full-page video rows: like and collect counts and icons, author name,
 * title, avatar and cover, plus one SampleVideo configured through GSYVideoOptionBuilder. The
 * cover frame is shown when preparation starts and fades out on the first progress callback. Every
 * progress tick also calls the hosting activity's setPlayStatus. Taps on the child views
 * registered in init reach the listener set through the base adapter.
 */
package com.yp.meishi.manager.video

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garleria.corelibrary.utils.MathUtil
import com.garleria.corelibrary.utils.ToastUtils
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.yp.meishi.R
import com.yp.meishi.entity.ShortVideo
import com.yp.meishi.ui.activity.VideoPlayActivity

class VideoAdapter(context: VideoPlayActivity?) :
    BaseQuickAdapter<ShortVideo, BaseViewHolder>(R.layout.item_video_play_layout) {

    /**
     * The hosting activity, used to load the cover image and notified on every progress tick; it
     * may be null, in which case the notification is skipped.
     */
    var mContext: VideoPlayActivity? = null
    val value = "0"

    init {
        this.mContext = context

        // Only these ids raise child-click events through BaseQuickAdapter; other views in the row
        // do not.
        addChildClickViewIds(R.id.iv_paly_share, R.id.ll_goods_detail,
            R.id.iv_fabulous, R.id.tv_zan_num, R.id.tv_talk_num,
            R.id.iv_paly_sc, R.id.tv_collection, R.id.iv_back)
    }

    override fun convert(helper: BaseViewHolder, item: ShortVideo) {
        helper.setText(
            R.id.tv_zan_num,
            MathUtil.formatW(item.like_num, 1, "w")
        )

        helper.setText(
            R.id.tv_collection,
            MathUtil.formatW(item.collect_num, 1, "w")
        )

        helper.setText(
            R.id.tv_old_price,
            item.user.name
        )

        helper.setText(
            R.id.tv_goods_name,
            item.title
        )

        // A flag of 0 shows the outline heart, and any other value shows the red one; the collect
        // icon below follows the same rule.
        helper.setImageResource(
            R.id.iv_fabulous,
            if (item.is_like() == 0) R.drawable.icon_heart else R.drawable.icon_heart_red
        )

        helper.setImageResource(
            R.id.iv_paly_sc,
            if (item.is_collect() == 0) R.drawable.icon_collect else R.drawable.icon_collect_red
        )

        GlideUtils.showImageViewToCircle(
            context, R.drawable.icon_head_default, item.user.headimgurl, helper.getView(
                R.id.iv_head_img
            )
        )
        val videoView = helper.getView<SampleVideo>(R.id.videoView)
        val ivCover = helper.getView<ImageView>(R.id.sdv_cover)
        // Rows are recycled, so the cover is made visible again on every bind rather than left in
        // the state a previous item put it in.
        ivCover.visibility = View.VISIBLE
        GlideUtils.showImageView(mContext, item.picture, ivCover)
        // The fade targets this enclosing frame, not sdv_cover, so hiding the frame is what
        // reveals the video.
        val iconImg = helper.getView<FrameLayout>(R.id.fl_cover_img)
        // The layout position becomes the play position, and together with the shared play tag it
        // lets the GSY manager tell which row owns the playing video.
        setVideo(helper.layoutPosition, item.videopath, iconImg, videoView)
    }

    /**
     * 加载视频
     */
    fun setVideo(
        position: Int,
        url: String?,
        coverImg: View,
        gsyVideoPlayer: SampleVideo
    ) {
        val gsyVideoOption = GSYVideoOptionBuilder()
        // Each row loops, caches while playing, ignores in-player touch gestures, and keeps its
        // orientation locked instead of rotating with the device.
        gsyVideoOption.setThumbImageView(null)
            .setUrl(url)
            .setVideoTitle("")
            .setIsTouchWiget(false)
            .setRotateViewAuto(false)
            .setLooping(true)
            .setLockLand(true)
            .setCacheWithPlay(true)
            .setPlayTag(GSYVideoBaseManager.TAG)
            .setPlayPosition(position)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String, vararg objects: Any) {
                    super.onPrepared(url, objects)
                }

                override fun onStartPrepared(url: String, vararg objects: Any) {
                    // Shows the cover as soon as preparation starts, so it hides the player until
                    // the first progress callback fades it out.
                    super.onStartPrepared(url, objects)
                    coverImg.visibility = View.VISIBLE
                }

                override fun onPlayError(url: String, vararg objects: Any) {
                    super.onPlayError(url, objects)
                    // A load failure only shows a toast; the cover stays visible.
                    ToastUtils.show("加载视频失败~")
                }
            })
            .setGSYVideoProgressListener(object : GSYVideoProgressListener {
                override fun onProgress(progress: Int, secProgress: Int, currentPosition: Int, duration: Int) {
                    // This runs on every progress tick. fadeOut returns early once the view is no
                    // longer VISIBLE, so in practice only the first ticks start the animation,
                    // while setPlayStatus is called on every tick.
                    fadeOut(coverImg, 100)
                    mContext?.setPlayStatus()
                }
            })
            .build(gsyVideoPlayer)
    }

    companion object {
        /**
         * Fades alpha from 1 to -0.1 over the given number of milliseconds, keeping the view
         * disabled so it cannot be clicked, and sets it to GONE when the animation ends. A view
         * that is not VISIBLE is left untouched.
         */
        fun fadeOut(view: View, duration: Long) {
            if (view.visibility != View.VISIBLE) {
                return
            }
            view.setEnabled(false) //隐藏期间不允许点击
            val ani = AlphaAnimation(1f, -0.1f)
            ani.setDuration(duration)
            ani.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    view.setVisibility(View.GONE)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            view.startAnimation(ani)
        }
    }
}
