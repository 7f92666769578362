/*
 * Turns each Root response or stream error from an RxJava request into callbacks and view-state
 * changes for whatever screen or list is attached. A constructor attaches an Activity, Fragment or
 * SwipeRecyclerView and, when isFirst is true, shows its loading state at once. onNext clears that
 * state, then sends ret 200 to onSuccess and any other ret to onError(code, msg) on the main
 * thread. onSuccess puts list data into the adapter according to the page number. The Throwable
 * onError maps the exception type to a code and message and ends in the same onError(code, msg),
 * so server and network failures reach callers through one method.
 */
package com.yp.meishi.http

import android.app.Activity
import android.os.Looper
import android.util.Log

import androidx.fragment.app.Fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonParseException
import com.garleria.corelibrary.ext.showToast
import com.garleria.corelibrary.manager.UserManager
import com.garleria.corelibrary.status.showContent
import com.garleria.corelibrary.status.showLoading
import com.garleria.corelibrary.status.SwipeRecyclerView
import com.garleria.corelibrary.utils.ToastUtils
import com.yp.meishi.entity.Root
import com.yp.meishi.widget.SimpleObserver

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.text.ParseException

import org.json.JSONException

import retrofit2.HttpException

/**
 * 注意：HttpObserver会吧Throwable和Root的Code统一处理成Root的Code，回调给调用者！！！
 */
open class HttpObserver<T, E> : Observer<Root<T>> {

    /**
     * Read only in initView, so each constructor assigns it before calling initView.
     */
    var isFirst = false

    /**
     * The Throwable onError picks one of these from the exception type, and onException turns it
     * into message text.
     */
    enum class ExceptionReason {
        /**
         * 解析数据失败
         */
        PARSE_ERROR,

        /**
         * 网络问题
         */
        BAD_NETWORK,

        /**
         * 连接错误
         */
        CONNECT_ERROR,

        /**
         * 连接超时
         */
        CONNECT_TIMEOUT,

        /**
         * 未知错误
         */
        UNKNOWN_ERROR,
    }

    //加载状态管理
    var activity: Activity? = null
    /**
     * Each non-null target gets the loading and content calls; constructors set only one of these,
     * and the paged one sets the list view.
     */
    var fragment: Fragment? = null
    var swipeRecyclerView: SwipeRecyclerView? = null

    //页码和RecyclerView的适配器
    var page: Int? = null
    /**
     * Page 1 replaces the adapter rows and may show the empty view; any other value, null
     * included, appends and treats an empty result as the end of paging.
     */
    var baseQuickAdapter: BaseQuickAdapter<E, BaseViewHolder>? = null

    /**
     * Attaches nothing, so every view-state call is skipped and only the callbacks run.
     */
    constructor()

    constructor(activity: Activity, isFirst: Boolean = false) {
        this.activity = activity
        this.isFirst = isFirst
        initView()
    }

    constructor(fragment: Fragment, isFirst: Boolean = false) {
        this.fragment = fragment
        this.isFirst = isFirst
        initView()
    }

    constructor(swipeRecyclerView: SwipeRecyclerView, isFirst: Boolean = false) {
        this.swipeRecyclerView = swipeRecyclerView
        this.isFirst = isFirst
        initView()
    }

    constructor(
        isFirst: Boolean,
        page: Int,
        swipeRecyclerView: SwipeRecyclerView, baseQuickAdapter: BaseQuickAdapter<E, BaseViewHolder>
    ) {
        this.isFirst = isFirst
        this.page = page
        this.baseQuickAdapter = baseQuickAdapter
        this.swipeRecyclerView = swipeRecyclerView
        initView()
    }

    fun initView() {
        if (isFirst) {
            swipeRecyclerView?.showLoading()
            activity?.showLoading()
            fragment?.showLoading()
        }
    }

    override fun onComplete() {

    }

    /**
     * The Disposable is not kept, so nothing here can cancel the request.
     */
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Root<T>) {
        //展示正常的状态
        // Whatever the answer, so a loading view or a refresh never stays up.
        activity?.showContent()
        fragment?.showContent()

        swipeRecyclerView?.showContent()
        swipeRecyclerView?.loadComplete()
        // Code 200 calls onSuccess on whichever thread delivers onNext; every other code is
        // re-emitted onto the main thread before onError runs.
        when (t.ret) {
            //请求成功
            200 -> {
                onSuccess(t.data)
            }
            // For 403 the caller's onError runs first, and then the user is logged out (no logout
            // toast) with needLogin = true, so the main screen asks for login.
            403 -> {
                //需要登录，重新登录
                Observable.just(t)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleObserver<Root<T>>() {
                        override fun onNext(t: Root<T>) {
                            onError(t.ret.toString(), t.msg)
                            UserManager.loginOut(showLogoutMsg = false, needLogin = true)
                        }
                    })
            }
            else -> {
                //请求出现错误
                Observable.just(t)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleObserver<Root<T>>() {
                        override fun onNext(t: Root<T>) {
                            onError(t.ret.toString(), t.msg)
                        }
                    })
            }
        }
    }

    /**
     * 获得集合
     */
    fun getList(data: T?): List<E>? {
        // Returns null and is not open, so in onSuccess the list comes only from data being a List
        // itself.
        return null
    }

    /**
     * 请求成功.
     */
    @Suppress("UNCHECKED_CAST")
    open fun onSuccess(data: T) {
        var list: List<E>? = null
        try {
            // An exception from getList is printed and ignored, which leaves list null.
            list = getList(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (list == null && data is List<*>) {
            // The element type is not checked by this cast.
            list = data as List<E>
        }
        // A non-null list goes to the adapter even when empty; an empty list stops load-more, and
        // a non-empty one re-enables it.
        if (list != null) {
            swipeRecyclerView?.apply {
                if (list.size <= 0) {
                    finishLoadMoreWithNoMoreData()
                } else {
                    resetNoMoreData()
                }
            }
            setAdapterData(list)
            changeViewStatus(list)
        } else {
            // For null data, page 2 or a null page ends load-more and page 1 shows the empty view;
            // with no list view attached nothing changes.
            if (page != 1) {
                swipeRecyclerView?.apply {
                    finishLoadMoreWithNoMoreData()
                }
            } else {
                swipeRecyclerView?.showEmpty()
            }
        }
    }

    private fun changeViewStatus(list: List<*>) {
        swipeRecyclerView?.apply {
            // Both 0 and 1 count as a first page here, while setAdapterData checks only for 1, so
            // page 0 appends.
            if (page == 1 || page == 0) {
                if (list.size == 0) {
                    swipeRecyclerView?.showEmpty()
                } else {
                    swipeRecyclerView?.showContent()
                }
            } else {
                swipeRecyclerView?.showContent()
            }
        }
    }

    private fun setAdapterData(list: List<E>) {
        if (page != 1) {
            baseQuickAdapter?.addData(list)
        } else {
            // For example, page 3 with 10 items appends them after the existing rows, while page 1
            // replaces all rows with a mutable copy.
            baseQuickAdapter?.setNewInstance(list.toMutableList())
        }
    }

    open fun onError(code: String, msg: String) {
        if (isMainThread()) {
            // The default toasts only on the main thread; subclasses override this to react to the
            // code.
            ToastUtils.show(msg)
        }
    }


    open fun isMainThread(): Boolean {
        // A thread without a Looper gets null from myLooper, so the result is false there.
        return Looper.getMainLooper() == Looper.myLooper()
    }

    override fun onError(e: Throwable) {
        //展示正常的状态
        activity?.showContent()
        fragment?.showContent()

        swipeRecyclerView?.showContent()
        swipeRecyclerView?.loadComplete()

        Log.e("appdev", "接口错误!!")
        e.printStackTrace()
        // HTTP, parse and unknown failures keep 500; only connection and timeout errors switch to
        // -100.
        var code = "500"
        //展示网络错误的样式
        var msg = e.message
        // For example, a SocketTimeoutException is an InterruptedIOException, so it gives code
        // -100 and the timeout message.
        when (e) {
            is HttpException -> {
                msg = onException(ExceptionReason.BAD_NETWORK)
            }
            is ConnectException, is UnknownHostException -> {
                code = "-100"
                msg = onException(ExceptionReason.CONNECT_ERROR)
            }
            is InterruptedIOException -> {
                code = "-100"
                msg = onException(ExceptionReason.CONNECT_TIMEOUT)
            }
            is JsonParseException, is JSONException, is ParseException -> {
                msg = onException(ExceptionReason.PARSE_ERROR)
            }
            else -> {
                msg = onException(ExceptionReason.UNKNOWN_ERROR)
            }
        }
        // If onException returns null or an empty string, neither the toast nor onError(code, msg)
        // runs.
        msg?.apply {
            if (isNotEmpty()) {
                Observable.just(this).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleObserver<String>() {
                        override fun onNext(t: String) {
                            if (isShowToast()) {
                                showToast(t)
                            }
                            // The retry hint is added after the toast, so only the onError
                            // callback sees it.
                            msg = "$msg\n点击可重试"
                            onError(code, msg!!)
                        }
                    })
            }
        }
    }

    /**
     * Override to return false to drop the network-error toast but still get onError.
     */
    open fun isShowToast(): Boolean {
        return true
    }


    /**
     * A null reason or UNKNOWN_ERROR keeps the default text; an override that returns null or
     * empty skips the toast and callback.
     */
    open fun onException(reason: ExceptionReason?): String? {
        var error: String? = "未知错误"
        reason?.apply {
            when (this) {
                ExceptionReason.BAD_NETWORK -> {
                    error = "服务器正忙，请稍后重试"
                }
                ExceptionReason.CONNECT_ERROR -> {
                    error = "网络请求失败"
                }
                ExceptionReason.CONNECT_TIMEOUT -> {
                    error = "连接超时，请稍后重试"
                }
                ExceptionReason.PARSE_ERROR -> {
                    error = "解析服务器响应数据失败"
                }
                else -> {
                }
            }
        }
        return error
    }
}
