/*
 * Implements a phone-number and SMS-code login screen. Clicks on the three text views go through
 * onClick: sendCode checks the account and asks HttpService for a code, and on success starts a
 * 60-second countdown on the get-code button. login checks both fields, then on success saves the
 * returned UserInfo in UserManager, opens MainActivity and finishes. The countdown's subscription
 * is kept in disposable, which is released before any new countdown starts and when the activity
 * is destroyed.
 */
package com.yp.meishi.ui.activity

import android.content.Intent
import android.view.View
import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.ext.showToast
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.manager.UserInfo
import com.garleria.corelibrary.manager.UserManager
import com.garleria.corelibrary.status.hideActionBar
import com.yp.meishi.MainActivity
import com.yp.meishi.R
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.manager.ActivityJumpManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_login.*
import java.util.concurrent.TimeUnit

class LoginActivity : BaseActivity(),View.OnClickListener {
    override fun getResId(): Int {
        return R.layout.activity_login
    }

    override fun initViews() {
        hideActionBar()
        tv_get_code.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        tv_protocol.setOnClickListener(this)
    }

    override fun loadData() {

    }

    override fun onClick(v: View?) {
        // The clicked view is matched by equality against the synthetic view properties, so a view
        // not listed here is ignored.
        when (v) {
            tv_get_code -> sendCode()
            tv_login -> login()
            tv_protocol -> ActivityJumpManager.startWebViewActivity(this,title = "用户协议",url = "http://api.recipes.example/userprotocol.html")
        }
    }

    private fun sendCode(){
        // Trimming first means input made only of spaces counts as empty.
        val account = et_account.text.trim().toString()
        if (account.isEmpty()){
            showToast("请输入手机号")
            et_account.requestFocus()
            return
        }

        RetrofitManager.instance.create(HttpService::class.java)
            .sendCode(account)
            .compose(HttpTransformer(this))
            .subscribe(object : HttpObserver<Any,Any>(this){
                override fun onSuccess(data: Any) {
                    // The countdown starts only after the server reports success, so a failed
                    // request leaves the button usable.
                    countDown(60)
                    showToast("发送验证码成功")
                }
            })
    }

    private fun login(){
        val account = et_account.text.trim().toString()
        if (account.isEmpty()){
            showToast("请输入手机号")
            et_account.requestFocus()
            return
        }
        val code = et_code.text.trim().toString()
        if (code.isEmpty()){
            showToast("请输入验证码")
            et_code.requestFocus()
            return
        }

        RetrofitManager.instance.create(HttpService::class.java)
            .login(account,code)
            .compose(HttpTransformer(this))
            .subscribe(object : HttpObserver<UserInfo,Any>(this){
                override fun onSuccess(data: UserInfo) {
                    // The user info is stored before MainActivity opens, so the next screen can
                    // read it.
                    UserManager.setUserInfo(data)
                    startActivity(Intent(this@LoginActivity,MainActivity::class.java))
                    finish()
                }
            })

    }

    /**
     * Holds the running countdown's subscription. It is set in onSubscribe and stays null until
     * the first countdown.
     */
    private var disposable:Disposable? = null

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so later ticks do not write to this activity's views after it is
        // destroyed.
        stopCountDown()
    }

    private fun countDown(time: Long){
        // Cancels any earlier countdown so two timers never write the button text at once.
        stopCountDown()
        // interval emits 0, 1, 2, … one second apart, and take(time + 1) keeps t from 0 to time.
        // With time = 60, t = 0 shows 60 with the button disabled, and t = 60 gives 0, which
        // re-enables it.
        Observable.interval(1,TimeUnit.SECONDS)
            .take(time + 1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(t: Long) {
                    val currentTime = time - t
                    // The button stays disabled while seconds remain and becomes clickable only at
                    // zero.
                    tv_get_code.isEnabled = currentTime<= 0
                    if (currentTime <= 0){
                        tv_get_code.text = "发送验证码"
                    } else {
                        tv_get_code.text = "发送验证码($currentTime)"
                    }
                }

                override fun onError(e: Throwable) {

                }
            })
    }

    private fun stopCountDown(){
        if (disposable != null && !disposable!!.isDisposed){
            disposable!!.dispose()
        }
    }
}
