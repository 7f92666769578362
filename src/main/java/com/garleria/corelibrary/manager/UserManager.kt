/*
 * Keeps the signed-in user's info as a JSON string in SPUtils under one key, and a non-empty
 * stored string counts as logged in. Reads parse that string with Gson, and writes serialize it,
 * store it and push the new value to each registered UserInfoBinder. refreshUserInfo pulls fresh
 * info from the server and stores it with the old token kept. loginOut clears the string, pushes
 * null to every binder and restarts the main screen.
 */
package com.garleria.corelibrary.manager

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.google.gson.Gson
import com.garleria.corelibrary.http.CommonHttpObserver
import com.garleria.corelibrary.http.CommonHttpService
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.utils.ContextUtils
import com.garleria.corelibrary.utils.SPUtils
import com.garleria.corelibrary.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object UserManager {

    private const val PREFERENCE_TAG = "PREFERENCE_TAG"

    /**
     * Registered binders, notified in insertion order; bindUserInfo keeps duplicates out.
     */
    private val userBinderList : MutableList<UserInfoBinder> by lazy {
        mutableListOf<UserInfoBinder>()
    }

    interface UserInfoBinder{
        fun isBind():Boolean
        fun bindUserInfo(userInfo: UserInfo?)
    }

    private var userInfo: UserInfo? = null

    /**
     * When non-empty, this value is used instead of the stored preference.
     */
    private var userInfoString: String? = null

    @SuppressLint("CheckResult")
    fun refreshUserInfo() {
        if (!isLogin()) {
            return
        }
        RetrofitManager.getInstance().create(
            CommonHttpService::class.java).getUserInfo()
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CommonHttpObserver<UserInfo, UserInfo>() {
                override fun onSuccess(data: UserInfo) {
                    // If the user logged out while the request ran, nothing is stored, and the
                    // response is dropped.
                    if (getUserInfo() != null) {
                        // The stored token is copied into the fresh object so saving it keeps the
                        // token; for example, a stored token "abc" ends up in data before
                        // setUserInfo.
                        val token = getUserInfo()!!.token
                        data.token = token
                        setUserInfo(data)
                    }
                }
            })
    }

    fun isLogin(): Boolean {
        return (getUserInfoString() != null
                && !TextUtils.isEmpty(getUserInfoString()))
    }


    private fun getUserInfoString(): String? {
        // An empty cached value falls back to the preference, which returns "" when nothing is
        // stored.
        if (TextUtils.isEmpty(userInfoString)){
            return SPUtils.getInstance().getString(PREFERENCE_TAG, "")
        }
        return userInfoString
    }

    private fun setUserInfoString(value: String?) {
        SPUtils.getInstance()
            .put(PREFERENCE_TAG, value?:"")
    }

    fun getUserInfo(): UserInfo? {
        // When the field is null and a string is stored, each call parses a new object.
        if (userInfo == null && !TextUtils.isEmpty(getUserInfoString())) {
            return Gson().fromJson(
                getUserInfoString(),
                UserInfo::class.java
            )
        }
        return userInfo
    }

    fun setUserInfo(value: UserInfo?) {
        if (value != null) {
            setUserInfoString(Gson().toJson(value))
            for (binder in userBinderList){
                binder.bindUserInfo(value)
            }
        } else {
            // An empty string makes isLogin false; binders are not told here, which is why
            // loginOut notifies them itself.
            setUserInfoString(null)
        }
    }


    fun isLoginIfNotJumpToLoginActivity(context: Context): Boolean {
        val login = isLogin()
        if (!login) {
            val loginIntent = Intent()
            // The target is named by string, so this module needs no compile-time link to it.
            loginIntent.setClassName(
                context,
                "com.yp.meishi.ui.activity.LoginActivity"
            )
            context.startActivity(loginIntent)
        }
        return login
    }


    fun bindUserInfo(userInfoBinder : UserInfoBinder){
        // Binders reporting isBind false are ignored, and a repeat registration is a no-op.
        if (userInfoBinder.isBind() && !userBinderList.contains(userInfoBinder)){
            userBinderList.add(userInfoBinder)
            // A new binder gets the current state at once, null when logged out.
            if (getUserInfo() != null){
                userInfoBinder.bindUserInfo(getUserInfo()!!)
            }else{
                userInfoBinder.bindUserInfo(null)
            }
        }
    }

    fun unBindUserInfo(userInfoBinder: UserInfoBinder){
        if (userBinderList.contains(userInfoBinder)){
            userBinderList.remove(userInfoBinder)
        }
    }


     fun loginOut(showLogoutMsg: Boolean,needLogin : Boolean = false) {
        setUserInfo(null)
        for (binder in userBinderList){
            binder.bindUserInfo(null)
        }
        if (showLogoutMsg) {
            ToastUtils.show("退出登录成功")
        }
        val mainIntent = Intent()
         // Needs ContextUtils to hold a context, or the !! throws.
         mainIntent.setClassName(ContextUtils.getContext()!!, "com.yp.meishi.MainActivity")
        mainIntent.putExtra("loginOut", "loginOut")
        mainIntent.putExtra("needLogin", needLogin)
        // Needed because the start comes from a context that may not be an activity.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ContextUtils.getContext()!!.startActivity(mainIntent)
    }

}
