/*
 * Shows the video upload overlay on the listener's activity, with a percentage computed from the
 * byte counts given at construction. It hides the overlay again once the percentage reaches 100.
 */
package com.yp.meishi.ui.activity

import android.view.View
import com.garleria.corelibrary.utils.LogUtils
import com.yp.meishi.R

class VideoProgressRunnable(private val listener: VideoUploadListener,
                                     private val currentSize: Long,
                                     private val totalSize: Long) : Runnable {
    override fun run() {
        // For example, 3 of 4 bytes gives 75; the float result is truncated, not rounded, so 99.9
        // shows as 99.
        val progress = (currentSize.toFloat() / totalSize * 100).toInt()
        LogUtils.e("----视频--progress-----" + progress)
        with(listener.activity){
            mViewVideoBg!!.visibility = View.VISIBLE
            mPbVideoBar!!.visibility = View.VISIBLE
            mTvVideoCoverDescription!!.visibility = View.VISIBLE
            mTvVideoCoverDescription!!.setCompoundDrawables(null, null, null, null)
            mTvVideoCoverDescription!!.setTextColor(resources.getColor(R.color.white))
            mTvVideoCoverDescription!!.text = "上传视频中 \n$progress%"
            mPbVideoBar!!.progress = progress
            // Reaching 100 hides the views made visible just above, so no overlay remains at
            // completion.
            if (progress == 100) {
                mViewVideoBg!!.visibility = View.GONE
                mPbVideoBar!!.visibility = View.GONE
                mTvVideoCoverDescription!!.visibility = View.GONE
            }
        }
    }
}
