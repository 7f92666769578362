package com.yp.meishi.widget

import android.app.Activity
import android.content.res.Configuration
import android.widget.ImageView
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

/**
 * Drives the detail page's player with the page's life: pauses and resumes with it, releases it on
 * destroy, turns full screen on with landscape, and leaves full screen on back.
 */
class DetailVideoHandler(val activity: Activity, val player: DetailGsyVideoPlayer) {

    //播放过
    private var isPlay = false

    /**
     * 设置播放地址、封面和标题
     */
    fun setUrl(url: String?, picture: String?, title: String) {
        val thumb = ImageView(activity)
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        GlideUtils.showImageView(activity, picture, thumb)
        GSYVideoOptionBuilder()
            .setThumbImageView(thumb)
            .setUrl(url)
            .setVideoTitle(title)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setCacheWithPlay(true)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    isPlay = true
                }
            })
            .build(player)
    }

    /**
     * 全屏时先退出全屏，返回 true 表示已处理
     */
    fun onBackPressed(): Boolean = GSYVideoManager.backFromWindowFull(activity)

    fun onPause() {
        current().onVideoPause()
    }

    fun onResume() {
        current().onVideoResume()
    }

    fun onDestroy() {
        current().onVideoReset()
    }

    /**
     * 横屏进入全屏，竖屏退出全屏
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        if (!isPlay) return
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!player.isIfCurrentIsFullscreen && current() === player) player.startWindowFullscreen(activity, true, true)
        } else {
            GSYVideoManager.backFromWindowFull(activity)
        }
    }

    // The full-screen copy of this player holds playback while it is shown.
    private fun current(): GSYBaseVideoPlayer {
        val p = GSYVideoManager.instance().player
        return if (p is DetailGsyVideoPlayer && p.isIfCurrentIsFullscreen && p.context === player.context) p else player
    }
}
