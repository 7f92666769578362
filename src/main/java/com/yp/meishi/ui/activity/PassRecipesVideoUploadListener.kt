/*
 * Relays OSS upload callbacks to the pass-recipes screen. Each callback posts a runnable, built
 * from this listener, onto the activity's UI thread, so the screen is not updated from the
 * callback's own thread. Failure also shows a toast first.
 */
package com.yp.meishi.ui.activity

import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.garleria.corelibrary.utils.LogUtils
import com.garleria.corelibrary.utils.ToastUtils
import com.yp.meishi.utils.osshelp.AliyunOssService

internal class PassRecipesVideoUploadListener(override val activity: PassRecipesActivity) :
    AliyunOssService.UploadListener, VideoUploadListener {

    override fun onSuccess(fileUrl: String?, fileName: String?, uploadType: Int, position: Int) {
        LogUtils.e("------上传成功-------$fileUrl")
        LogUtils.e("------uploadType-------$uploadType")
        // Only the uploaded URL is passed on. fileName, uploadType and position are logged or
        // ignored.
        activity.runOnUiThread(VideoSuccessRunnable(this,fileUrl))
    }

    override fun onFailure(fileUrl: String?, uploadType: Int, position: Int) {
        ToastUtils.show("文件上传失败，请重试~！")
        activity.runOnUiThread(VideoFailureRunnable(this))
    }

    override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long, position: Int) {
        // The raw byte counts go to the runnable unchanged, and no percentage is computed here.
        // request and position are ignored.
        activity.runOnUiThread(VideoProgressRunnable(this,currentSize,totalSize))
    }
}
