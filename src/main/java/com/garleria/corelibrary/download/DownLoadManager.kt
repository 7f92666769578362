package com.garleria.corelibrary.download

import com.garleria.corelibrary.utils.ContextUtils
import com.liulishuo.filedownloader.FileDownloadLargeFileListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.File

class DownLoadManager private constructor() {

    /**
     * Downloads the APK into the app's own files dir as apk/meishi_<version>.apk; the listener gets
     * every FileDownloader callback.
     */
    fun downloadApk(url: String?, version: String?, listener: FileDownloadLargeFileListener) {
        val context = ContextUtils.getContext()!!
        val path = File(context.getExternalFilesDir(null) ?: context.filesDir, "apk/meishi_$version.apk").absolutePath
        FileDownloader.getImpl().create(url).setPath(path).setListener(listener).start()
    }

    companion object {
        private val sInstance by lazy { DownLoadManager() }

        fun getInstance(): DownLoadManager = sInstance
    }
}
