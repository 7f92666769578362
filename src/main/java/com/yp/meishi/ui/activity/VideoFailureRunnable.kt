/*
 * Hides the video upload overlay (background, progress bar and description) on the
 * VideoUploadListener's activity when run.
 */
package com.yp.meishi.ui.activity

import android.view.View

class VideoFailureRunnable(private val listener: VideoUploadListener) : Runnable {
    override fun run() {
        with(listener.activity){
            mViewVideoBg!!.visibility = View.GONE
            mPbVideoBar!!.visibility = View.GONE
            mTvVideoCoverDescription!!.visibility = View.GONE
        }
    }
}
