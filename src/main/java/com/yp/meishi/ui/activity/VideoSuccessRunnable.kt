/*
 * Hides the video upload overlay and stores the uploaded video's path, trimmed to start at
 * "video", in the activity's putCookParameter under "video".
 */
package com.yp.meishi.ui.activity

import android.util.Log
import android.view.View

class VideoSuccessRunnable(private val listener: VideoUploadListener,
                                    private val fileUrl: String?) : Runnable {
    override fun run() {
        with(listener.activity){
            mViewVideoBg!!.visibility = View.GONE
            mPbVideoBar!!.visibility = View.GONE
            mTvVideoCoverDescription!!.visibility = View.GONE
            // If "video" is not in the URL, indexOf gives -1, substring throws, and the full URL
            // is stored instead.
            val fileName= try {
                fileUrl!!.substring(fileUrl.indexOf("video"))
            } catch (e: Exception) {
                fileUrl!!
            }

            putCookParameter.put("video",fileName)
            Log.e("garleria", "video:" + fileName)
        }
    }
}
