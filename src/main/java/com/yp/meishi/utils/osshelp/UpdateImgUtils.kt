/*
 * Uploads local images to object storage using short-lived credentials fetched from the backend.
 * getSTSAuthentication requests a token on an IO thread, then either creates the shared
 * AliyunOssService or swaps its credential provider, and records a local expiry time. updateImg
 * checks that the service exists and that the expiry has not passed. It then sets the photo upload
 * type and a subdirectory chosen by type, and starts an async put whose success callback hands the
 * URL to the caller on the UI thread. If the check fails, it starts a new credential fetch and
 * shows a toast instead, so the caller must retry once that fetch completes.
 */
package com.yp.meishi.utils.osshelp

import android.app.Activity
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.utils.LogUtils
import com.garleria.corelibrary.utils.ToastUtils
import com.yp.meishi.entity.OssSTSEntity
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import io.reactivex.schedulers.Schedulers

object UpdateImgUtils {

    /**
     * Expiry as epoch milliseconds; the initial 0 makes every upload check fail until the first
     * fetch succeeds.
     */
    private var STSAuthorizationTime = 0L
    /**
     * Shared by all callers: built once on the first successful fetch and reused afterwards.
     */
    var mAliyunOssService: AliyunOssService? = null

    fun getSTSAuthentication() {
        RetrofitManager.getInstance().create(HttpService::class.java)
            .getUploadKey()
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribe(object : HttpObserver<OssSTSEntity, Any>() {
                override fun onSuccess(data: OssSTSEntity) {
                    // Expiry comes from the local clock when the response arrives, not from the
                    // response itself: 1000 * 1000 = 1,000,000 ms, about 16.7 minutes.
                    STSAuthorizationTime = System.currentTimeMillis() + 1000 * 1000
                    //初始化OSS
                    val provider = OSSStsTokenCredentialProvider(
                        data.AccessKeyId!!, data.AccessKeySecret!!,
                        data.SecurityToken!!
                    )
                    if (mAliyunOssService == null) {
                        // The service starts with the "video/" subdirectory and the video upload
                        // type; updateImg overwrites both before each photo upload.
                        mAliyunOssService = AliyunOssService(
                            "video/",
                            data.BucketName!!,
                            data.Endpoint!!,
                            AliyunOssService.UPLOAD_TYPE_VIDEO,
                            mutableListOf(data.ImgDomain!!, data.VideoDomain!!),
                            provider
                        )
                    } else {
                        // Keeps the existing service and its current subdirectory and type,
                        // replacing only the credentials.
                        mAliyunOssService!!.updateCredentialProvider(provider)
                    }
                }
            })
    }

    fun updateImg(
        context: Activity, localPath: String?, positionx: Int?, type: String,
        block: (url: String) -> Unit
    ) {
        // Example: if the fetch succeeded at time t, uploads are accepted until t + 1,000,000 ms;
        // after that the else branch refetches.
        if (mAliyunOssService != null && STSAuthorizationTime >= System.currentTimeMillis()) {
            mAliyunOssService!!.setUploadType(AliyunOssService.UPLOAD_TYPE_PHOTO)
            // For any other type the subdirectory set by the previous call, or "video/" at first,
            // stays in effect.
            when (type) {
                "userinfo" -> {
                    mAliyunOssService!!.setSubdirectory("avatar/")
                }
                "opinion" -> {
                    mAliyunOssService!!.setSubdirectory("feedback/")
                }
                "img"->{
                    mAliyunOssService!!.setSubdirectory("img/")
                }
            }
            mAliyunOssService!!.asyncPutObject(
                localPath!!,
                object : AliyunOssService.UploadListener {
                    override fun onSuccess(fileUrl: String?, fileName: String?, uploadType: Int, position: Int) {
                        LogUtils.e("------上传成功-------$fileUrl")
                        LogUtils.e("------uploadType-------$uploadType")
                        // The block is posted to the activity's UI thread so callers can update
                        // views with the returned URL.
                        context.runOnUiThread {
                            block.invoke(fileUrl!!)
                        }
                    }

                    // On failure only a toast is shown; block is never invoked, so the caller gets
                    // no callback.
                    override fun onFailure(fileUrl: String?, uploadType: Int, position: Int) {
                        ToastUtils.show("文件上传失败，请重试~！")
                    }

                    override fun onProgress(
                        request: PutObjectRequest?,
                        currentSize: Long,
                        totalSize: Long,
                        position: Int
                    ) {
                        context.runOnUiThread {
                            // Percentage truncated to an int, e.g. 512 of 2048 bytes gives 25; it
                            // is only logged.
                            LogUtils.e("------progress-----" + (currentSize.toFloat() / totalSize.toFloat() * 100f).toInt())
                        }
                    }
                },
                positionx!!
            )
        } else {
            // The requested upload is not queued or retried here; the caller has to call updateImg
            // again after the new credentials arrive.
            getSTSAuthentication()
            ToastUtils.show("文件上传授权出错，请重试~！")
        }
    }

}
