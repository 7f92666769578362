/*
 * Shows a splash screen for one second, then either asks the user to accept the user agreement or,
 * if it was accepted on an earlier launch, goes straight to MainActivity. Analytics, social login
 * configuration and the file downloader are set up only on the accepted paths, so none of them
 * starts before consent. The flag kept in CacheManager is what makes the dialog appear only once.
 */
package com.yp.meishi.ui.activity

import android.content.Intent
import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.status.hideActionBar
import com.garleria.corelibrary.utils.Utils
import com.liulishuo.filedownloader.FileDownloader
import com.trello.rxlifecycle3.android.ActivityEvent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.yp.meishi.MainActivity
import com.yp.meishi.R
import com.yp.meishi.manager.CacheManager
import com.yp.meishi.ui.dialog.UserAgreementDialog
import com.yp.meishi.widget.SimpleObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {

    private val UMENG_MESSAGE_KEY = "YOUR_UMENG_APP_KEY"

    override fun getResId(): Int {
        return R.layout.activity_splash
    }

    override fun initViews() {
        hideActionBar()
        // The timer emits a single value, and observeOn moves onNext to the main thread so the
        // dialog and startActivity run on the UI thread. Leaving the splash first disposes it.
        Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : SimpleObserver<Long>() {
                override fun onNext(t: Long) {
                    if (!CacheManager.isUserAgreementDialogShowed()) {
                        showAgreementDialog()
                    } else {
                        UMStatistics()
                        FileDownloader.setup(this@SplashActivity)
                        toNextPage()
                    }

                }
            })
    }

    private fun showAgreementDialog() {
        UserAgreementDialog(this@SplashActivity).setOnCancelClickListener {
            finish()
        }.setOnConfrimClickListener {
            UMStatistics()
            FileDownloader.setup(this@SplashActivity)
            // Acceptance is recorded before leaving so the next launch takes the direct branch in
            // initViews; cancelling instead closes the splash without recording anything.
            CacheManager.setUserAgreementDialogShowed()
            toNextPage()
        }.show()
    }

    private fun toNextPage() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }

    override fun loadData() {

    }

    //友盟初始化
    private fun UMStatistics() {
        // The channel passed to the analytics SDK is read from the manifest meta-data entry
        // UMENG_CHANNEL.
        UMConfigure.init(
            this,//上下文
            UMENG_MESSAGE_KEY,//appkey
            Utils.getAppMetaData(this, "UMENG_CHANNEL"),//设置渠道
            UMConfigure.DEVICE_TYPE_PHONE,//设置设备类型
            null//推送消息密钥
        )
        UMConfigure.setProcessEvent(true)
        //微信登陆分享初始化
        PlatformConfig.setWeixin(
            "YOUR_WEIXIN_APP_ID",
            "YOUR_WEIXIN_APP_SECRET"
        )
        //qq登陆分享初始化
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
    }
}
