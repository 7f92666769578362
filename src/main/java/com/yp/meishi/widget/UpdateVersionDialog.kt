/*
 * Shows an app-update prompt that downloads a new APK and hands it to the system installer. The
 * dialog is built from the host activity and the version info, and onCreate reads the force flag
 * and hides the close button when it is set. Tapping download first requests storage permissions,
 * and only a grant starts downloadApk. The download listener then drives the button's text and
 * clickability through pending, progress, completed and error. During a forced update, both Back
 * and a denied permission finish the whole activity; otherwise they only close the dialog.
 */
package com.yp.meishi.widget

import android.Manifest
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.flyco.roundview.RoundTextView
import com.garleria.corelibrary.download.DownLoadManager
import com.garleria.corelibrary.utils.ToastUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadLargeFileListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yp.meishi.R
import com.yp.meishi.entity.AndroidVersion
import com.yp.meishi.manager.APKManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UpdateVersionDialog : Dialog, View.OnClickListener {
    var androidVersion: AndroidVersion? = null
    var activity: FragmentActivity
    var isForceUpdate = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_update_version)
        // A null androidVersion and a false flag both leave the update optional.
        isForceUpdate = androidVersion?.is_force_update == true
        if (isForceUpdate) findViewById<ImageView>(R.id.iv_close).visibility = View.GONE

        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tv_download).setOnClickListener(this)

    }

    /**
     * The URL and version name go straight to DownLoadManager. If androidVersion is null, both are
     * passed as null.
     */
    fun downloadApk() {
        DownLoadManager.getInstance().downloadApk(androidVersion?.uploadurl, androidVersion?.new_version, object : FileDownloadLargeFileListener() {
            override fun warn(task: BaseDownloadTask) {

            }

            override fun completed(task: BaseDownloadTask) {
                ToastUtils.show("下载完成，正在跳转到安装页面..")
                // After starting the installer, the button is re-enabled and relabelled so the
                // user can tap it again if they come back to the dialog.
                APKManager.installApk(activity, task.targetFilePath)
                findViewById<RoundTextView>(R.id.tv_download).isClickable = true
                findViewById<RoundTextView>(R.id.tv_download).text = "点击安装"
            }

            override fun paused(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {

            }

            override fun error(task: BaseDownloadTask, e: Throwable) {
                ToastUtils.show("下载错误，点击重试")
                e.printStackTrace()
                // Only clickability is restored here. The button text keeps the last percentage
                // shown, while the toast prompts a retry.
                findViewById<RoundTextView>(R.id.tv_download).isClickable = true
            }

            override fun progress(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
                // The ratio is computed as a double and then truncated. For example, 512 of 2048
                // bytes shows 25%, and 1023 of 2048 shows 49%.
                findViewById<RoundTextView>(R.id.tv_download).text = "${((soFarBytes.toDouble() / totalBytes) * 100).toInt()}%"
            }

            override fun pending(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
                // The button is disabled as soon as the task is pending, so repeated taps cannot
                // queue another download until completed or error turns clicks back on.
                findViewById<RoundTextView>(R.id.tv_download).isClickable = false
                findViewById<RoundTextView>(R.id.tv_download).text = "0%"
            }


        })
    }

    /**
     * The clicked view is compared by identity against the close button and the download button.
     * Any other view falls through with no action.
     */
    final override fun onClick(v: View?) {
        when {
            findViewById<ImageView>(R.id.iv_close) == v -> {
                dismiss()
            }
            findViewById<RoundTextView>(R.id.tv_download) == v -> {
                // Only the storage the download writes to is asked for.
                RxPermissions(activity)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(object : Observer<Boolean> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: Boolean) {
                            if (!t) {
                                // A denial goes through onBackPressed, so a forced update finishes
                                // the activity rather than leaving a dialog that can do nothing.
                                onBackPressed()
                                return
                            }
                            downloadApk()
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    })
            }
        }
    }

    /**
     * During a forced update, Back finishes the owning activity instead of dismissing the dialog,
     * so the app cannot be used without updating.
     */
    override fun onBackPressed() {
        if (isForceUpdate)
            activity.finish()
        else
            super.onBackPressed()
    }

    /**
     * The dialog uses the CustomStyle theme. activity and androidVersion are assigned here, before
     * onCreate later reads androidVersion.
     */
    constructor(context: FragmentActivity, androidVersion: AndroidVersion) : super(context, R.style.CustomStyle) {
        this.activity = context
        this.androidVersion = androidVersion

    }
}
