/*
 * Uploads local files or byte arrays to one OSS bucket, deletes objects from it, and cancels
 * pending work. The constructor builds the client once. Each upload reads the current subdirectory
 * and uploadType, builds a unique object key and public URL, and attaches an MD5 and a progress
 * callback. It then starts an asynchronous put and reports progress, success or failure to the
 * caller's UploadListener along with the caller's position. Deletion first checks that the object
 * exists, then deletes it asynchronously. Every started upload or delete task goes into one shared
 * list, which setCancel empties.
 */
package com.yp.meishi.utils.osshelp

import android.text.TextUtils
import android.util.Log

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest
import com.alibaba.sdk.android.oss.model.DeleteObjectResult
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.garleria.corelibrary.utils.ContextUtils
import com.garleria.corelibrary.utils.LogUtils
import com.garleria.corelibrary.utils.ToastUtils
import com.yp.meishi.utils.CommonUtils

import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

/**
 * Each instance owns one OSS client bound to one bucket and endpoint. credentialProvider is only
 * handed to that client, and updateCredentialProvider can replace it later.
 */
class AliyunOssService(
    private var subdirectory: String,//子文件存放目录home/  (文件上传文件夹)
    /** 空间名  */
    private val bucketName: String,
    /** 地域信息  */
    private val endpoint: String,//地域信息例如：http://oss-cn-hangzhou.aliyuncs.com
    /*
  类别：
  文件类型" 1-图片  2-视频"
 */
    //文件类型 1-图片  2-视频
    private var uploadType: Int,//上传类型(用于定位上传类型)
    private var urlPrefix: List<String>,// OSS上传后文件访问路径前缀：0-图片  1-其他文件
    credentialProvider: OSSCredentialProvider?// oss提供的秘钥信息
) {

    /**
     * uploadSequence lives in the companion, so all instances in the process share one counter.
     * Two instances starting uploads in the same millisecond still produce different keys.
     */
    companion object {
        /**
         * 图片类型
         */
        const val UPLOAD_TYPE_PHOTO = 1

        /**
         * 视频类型
         */
        const val UPLOAD_TYPE_VIDEO = 2

        /**
         * 上传序号，让同一毫秒开始的上传得到不同的key
         */
        private val uploadSequence = AtomicInteger()
    }

    /**
     * oss服务
     */
    private val oss: OSS

    /**
     * 任务数集合
     */
    private val taskList: MutableList<OSSAsyncTask<*>> = ArrayList()
    /**
     * checkObject passes the object key it was given as fileUrl, not a full URL. uploadType is the
     * field's value when the callback fires.
     */
    interface DeleteListener {
        fun onSuccess(fileUrl: String?, uploadType: Int)
        fun onFailure(fileUrl: String?, uploadType: Int)
    }


    /**
     * position is passed back unchanged from the asyncPutObject call, so the caller can tell which
     * of its items a callback belongs to.
     */
    interface UploadListener {
        fun onSuccess(fileUrl: String?, fileName: String?, uploadType: Int, position: Int)
        fun onFailure(fileUrl: String?, uploadType: Int, position: Int)
        fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long, position: Int)

    }

    /**
     * ContextUtils.getContext() must already return a usable context when an instance is built,
     * because the client is created here and nowhere else.
     */
    init {
        val conf = ClientConfiguration()
        // 设置网络请求的连接超时时间,单位为ms
        conf.connectionTimeout = 15 * 1000
        //设置网络请求的Socket超时时间,单位为ms
        conf.socketTimeout = 15 * 1000
        //设置网络请求的最大并发连接数
        conf.maxConcurrentRequest = 5
        //设置网络请求失败后的最大重试次数
        conf.maxErrorRetry = 2
        oss = OSSClient(
            ContextUtils.getContext(),
            endpoint,
            credentialProvider,
            conf
        )

    }

    /**
     * oss刷新token
     * @param credentialProvider
     */
    fun updateCredentialProvider(
        credentialProvider: OSSCredentialProvider?
    ) {
        // Swaps credentials on the existing client instead of building a new one, so the
        // configuration and the task list stay as they are.
        oss.updateCredentialProvider(credentialProvider)
    }
    /**
     * 设置上传子文件夹路径
     *
     * @param mSubdirectory
     */
    fun setSubdirectory(mSubdirectory: String) {
        // The subdirectory is joined to the key with no separator added. It must end with '/' (for
        // example "home/" gives "home/android…") or be empty, otherwise the key is glued onto the
        // folder name. Uploads already started keep the key they built.
        subdirectory = mSubdirectory
    }


    /**
     * 设置上传类型
     *
     * @param mUploadType
     */
    fun setUploadType(mUploadType: Int) {
        // Uploads already started keep the type they captured. Delete callbacks read this field
        // when they fire, so they see the new value.
        uploadType = mUploadType
    }

    /**
     * 根据key获取文件名
     * @param filename
     * @return
     */
    private fun getFileName(filename: String?): String? {
        // Returns the text after the last '/', so "home/a.png" gives "a.png". A null, empty or
        // slash-free name, or one ending in '/' like "home/", is returned unchanged.
        if (filename != null) {
            if (filename.isNotEmpty()) {
                val i = filename.lastIndexOf('/')
                if (i > -1 && i < filename.length - 1) {
                    return filename.substring(i + 1)
                }
            }
        }
        return filename
    }



    /**
     * 异步上传-监听OSS上传状态 设置上传结果
     *
     * @param filePath 文件地址
     */
    fun asyncPutObject(filePath: String, listener: UploadListener,position: Int) {
        // An empty path only shows a toast. No listener method is called, so a caller waiting on
        // onSuccess or onFailure for this position gets nothing.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.show("文件地址为空请重试或者重新选择~")
            return
        }
        // The millisecond timestamp is the first half of the key's uniqueness; the sequence number
        // below covers uploads started in the same millisecond.
        val times = System.currentTimeMillis()
        // The type the upload starts with is the one its listener is told.
        val uploadType = this.uploadType
        // Everything from the last '.' onward, dot included, becomes the key suffix, e.g.
        // "/a/b.png" gives ".png". A path with no '.' gives no suffix.
        val fileSuffix = filePath.substring(filePath.lastIndexOf('.').let { if (it < 0) filePath.length else it })
        // The key is "android" plus the current millis, an upload sequence number and the suffix,
        // so uploads started in the same millisecond get keys of their own.
        val objectKey = "android${times}_${uploadSequence.incrementAndGet()}$fileSuffix"//key

        /*
         * Create a PutObjectRequest
         */
        val put = PutObjectRequest(bucketName, subdirectory + objectKey, filePath)
        // The prefix is picked by image detection on the path, not by uploadType. urlPrefix must
        // hold at least two entries, index 0 for images and 1 for other files.
        val fileUrl : String = if(CommonUtils.isImageFile(filePath))urlPrefix[0] + subdirectory + objectKey
        else urlPrefix[1] + subdirectory + objectKey
        // The Content-MD5 lets the server check the bytes it received. If the file cannot be read,
        // the stack trace is printed and the upload goes ahead without an MD5.
        val metadata = ObjectMetadata()
        try {
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(filePath))
        } catch (e: IOException) {
            e.printStackTrace()
        }
        put.metadata = metadata
        // The progress callback forwards every SDK progress report to the listener, tagged with
        // this upload's position.
        put.progressCallback = OSSProgressCallback<PutObjectRequest>{ request, currentSize, totalSize ->
            LogUtils.e("PutObject--上传了多少currentSize: $currentSize 总的totalSize: $totalSize")
            listener.onProgress(request, currentSize, totalSize, position)
        }
        /*
         * 调用上传的方法
         */
        val task = oss.asyncPutObject(
            put,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                // The local objectKey and fileUrl are used instead of the request, so the listener
                // gets the same values that were computed before the upload began.
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
                    // The name passed back is the object key with its extension cut off, e.g.
                    // "android1700000000000_1.png" gives "android1700000000000_1". It leaves out the
                    // subdirectory.
                    val putObjectResult = objectKey.substringBeforeLast('.')
                    // fileUrl was built before the upload started, so it assumes the object is
                    // served at prefix + subdirectory + key.
                    listener.onSuccess(fileUrl, putObjectResult,uploadType,position)
                    LogUtils.e("PutObject--UploadSuccess")
                    LogUtils.e("ETag--" + result.eTag)
                    LogUtils.e("RequestId--" + result.requestId)
                    LogUtils.e("servercallback" + result.serverCallbackReturnBody)
                }

                override fun onFailure(
                    request: PutObjectRequest?,
                    clientException: ClientException?,
                    serviceException: ServiceException?
                ) {
                    // The listener hears about the failure before anything is logged. The same
                    // fileUrl as on success is passed, even though nothing was stored.
                    listener.onFailure(fileUrl,uploadType, position)
                    // 客户端异常与服务端异常只会有一个不为空
                    clientException?.printStackTrace()
                    if (serviceException != null) {
                        LogUtils.e("ErrorCode--" + serviceException.errorCode)
                        LogUtils.e("RequestId--" + serviceException.requestId)
                        LogUtils.e("HostId--" + serviceException.hostId)
                        LogUtils.e("RawMessage--" + serviceException.rawMessage)
                    }
                }
            })
        // The task is stored so that setCancel can stop it; finished ones are taken out first.
        taskList.removeAll { it.isCompleted }
        // Pruning finished tasks on each new call keeps the list from growing with every upload
        // made between setCancel calls.
        taskList.add(task)
    }

    /**
     * 异步上传-监听OSS上传状态 设置上传结果
     *
     * @param uploadData 文件数据
     */
    fun asyncPutObject(uploadData: ByteArray, listener: UploadListener,position: Int) {
        // An empty array falls to the else branch, which shows the same toast as an empty path and
        // does not call the listener.
        if (uploadData.isNotEmpty()) {
            val uploadType = this.uploadType
            // Byte uploads always get a ".jpg" key and the image prefix urlPrefix[0], whatever the
            // bytes hold.
            val objectKey = "android" + System.currentTimeMillis() + "_" + uploadSequence.incrementAndGet() + ".jpg"//key
            /*
             * Create a PutObjectRequest
             */
            val put = PutObjectRequest(bucketName, subdirectory + objectKey, uploadData)

            // Only urlPrefix[0] is read here, so this overload works with a one-entry list.
            val fileUrl = urlPrefix[0] + subdirectory + objectKey
            val metadata = ObjectMetadata()
            try {
                // Any exception from hashing is caught here, not only IOException; the upload then
                // goes ahead without an MD5.
                metadata.contentMD5 = BinaryUtil.calculateBase64Md5(uploadData)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            put.metadata = metadata

            //异步上传时可以设置进度回调
            put.progressCallback =  OSSProgressCallback<PutObjectRequest>{ request, currentSize, totalSize ->
                LogUtils.e("PutObject--上传了多少currentSize: $currentSize 总的totalSize: $totalSize")
                listener.onProgress(request, currentSize, totalSize, position)
            }
            /*
             * 调用上传的方法
             */
            val task = oss.asyncPutObject(
                put,
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
                        // The key always ends in ".jpg", so lastIndexOf finds a dot and the name
                        // is the key without it, e.g. "android1700000000000_3".
                        val putObjectResult = objectKey.substring(0, objectKey.lastIndexOf('.'))
                        listener.onSuccess(fileUrl, putObjectResult,uploadType, position)
                        LogUtils.e("PutObject--UploadSuccess")
                        LogUtils.e("ETag--" + result.eTag)
                        LogUtils.e("RequestId--" + result.requestId)
                        LogUtils.e("servercallback" + result.serverCallbackReturnBody)
                    }

                    override fun onFailure(
                        request: PutObjectRequest?,
                        clientException: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        listener.onFailure(fileUrl,uploadType, position)
                        // 客户端异常与服务端异常只会有一个不为空
                        clientException?.printStackTrace()
                        if (serviceException != null) {
                            LogUtils.e("ErrorCode--" + serviceException.errorCode)
                            LogUtils.e("RequestId--" + serviceException.requestId)
                            LogUtils.e("HostId--" + serviceException.hostId)
                            LogUtils.e("RawMessage--" + serviceException.rawMessage)
                        }
                    }
                })
            taskList.removeAll { it.isCompleted }
            taskList.add(task)

        } else {
            ToastUtils.show("文件地址为空请重试或者重新选择~")
        }
    }

    /**
     * 删除
     * 监听阿里云删除文件是否存在
     * @param objectKey
     * @param listener
     */
    fun checkObject(objectKey: String?, listener: DeleteListener) {
        // A null or empty key returns at once, without calling the listener.
        if (TextUtils.isEmpty(objectKey)) return
        try {
            // doesObjectExist is a synchronous SDK call, so checkObject waits on the calling
            // thread for the network round trip. It throws the ClientException or ServiceException
            // caught below.
            if (oss.doesObjectExist(bucketName, objectKey)) {
                val deleteRequest = DeleteObjectRequest(bucketName, objectKey)
                // Only the delete itself runs asynchronously. Its result reaches the listener
                // through the callback below, and the task joins taskList so setCancel can stop
                // it.
                val task = oss.asyncDeleteObject(deleteRequest, object : OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult> {
                    /**
                     * 删除成功回调
                     *
                     * @param request 删除的文件请求对象
                     * @param result 删除文件响应对象。
                     */
                    override fun onSuccess(
                        request: DeleteObjectRequest?,
                        result: DeleteObjectResult?
                    ) {
                        LogUtils.e("asyncCopyAndDelObjecton" + "Success!")
                        // The key passed to checkObject is reported back as-is, with uploadType
                        // read at this moment rather than when the delete began.
                        listener.onSuccess(objectKey,uploadType)
                    }

                    /**
                     * 删除失败回调
                     *
                     * @param request 删除的文件请求对象
                     * @param clientException 客户端异常，如网络异常等。
                     * @param serviceException 服务端异常。
                     */
                    override fun onFailure(
                        request: DeleteObjectRequest?, clientException: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        listener.onFailure(objectKey,uploadType)
                        clientException?.printStackTrace()
                        if (serviceException != null) {
                            LogUtils.e("ErrorCode" + serviceException.errorCode)
                            LogUtils.e("RequestId" + serviceException.requestId)
                            LogUtils.e("HostId" + serviceException.hostId)
                            LogUtils.e("RawMessage" + serviceException.rawMessage)
                        }
                    }
                })
                // The same pruning as for uploads: finished tasks leave the list before the new
                // delete task is added.
                taskList.removeAll { it.isCompleted }
                taskList.add(task)
            }else{
                // A missing object ends without calling the listener; a failed check reports failure.
                LogUtils.d("doesObjectExist", "object does not exist.")
            }
        } catch (e: ClientException) { // 本地异常，如网络异常等。
            e.printStackTrace()
            // Errors from the existence check are reported through onFailure, just like a failed
            // delete.
            listener.onFailure(objectKey, uploadType)
        } catch (e: ServiceException) { // 服务异常。
            listener.onFailure(objectKey, uploadType)
            Log.e("ErrorCode", e.errorCode)
            Log.e("RequestId", e.requestId)
            Log.e("HostId", e.hostId)
            Log.e("RawMessage", e.rawMessage)
        }

    }

    /**
     * 取消或者释放的时候取消所有任务
     */
    fun setCancel() {
        // Each task is taken from the front of the list, cancelled unless it already was, and
        // removed. The list ends empty even for tasks that had already finished.
        while (taskList.size>0){
            val task = taskList[0]
            if(!task.isCanceled){
                task.cancel()
            }
            taskList.removeAt(0)
        }
    }
}
