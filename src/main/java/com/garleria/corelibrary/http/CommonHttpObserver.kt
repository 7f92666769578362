/*
 * An RxJava observer for CommonRoot responses that switches an Activity, Fragment or
 * SwipeRecyclerView between loading, content and empty states, and can fill a BaseQuickAdapter
 * page by page. The constructors store whichever targets are given and call initView, which shows
 * loading only on the first request. onNext restores content and then sends ret 200 to onSuccess
 * and any other ret to onError(code, msg). onError(Throwable) turns the exception into a message
 * through onException and ends in the same onError(code, msg) hook. Subclasses override onSuccess,
 * onError(code, msg), onException and isShowToast.
 */
package com.garleria.corelibrary.http

import android.app.Activity
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.Fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonParseException
import com.garleria.corelibrary.ext.showToast
import com.garleria.corelibrary.status.showContent
import com.garleria.corelibrary.status.showLoading
import com.garleria.corelibrary.status.SwipeRecyclerView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.text.ParseException

import org.json.JSONException

import retrofit2.HttpException

/**
 * T is the payload type inside CommonRoot, and E is the item type of the adapter's list.
 */
open class CommonHttpObserver<T, E> : Observer<CommonRoot<T>> {
    var activity: Activity? = null
    var isFirst = false
    var fragment: Fragment? = null
    var swipeRecyclerView: SwipeRecyclerView? = null
    /**
     * Page 1 replaces the adapter contents and any other value, including null, appends;
     * changeViewStatus also treats 0 as a first page.
     */
    var page: Int? = null
    var baseQuickAdapter: BaseQuickAdapter<E, BaseViewHolder>? = null


    /**
     * No targets are set and initView is not called, so no view state is changed until the
     * callbacks run.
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
        swipeRecyclerView: SwipeRecyclerView,
        baseQuickAdapter: BaseQuickAdapter<E, BaseViewHolder>
    ) {
        this.isFirst = isFirst
        this.page = page
        this.baseQuickAdapter = baseQuickAdapter
        this.swipeRecyclerView = swipeRecyclerView
        initView()
    }

    /**
     * Each target is null-checked, so only the ones passed to a constructor show loading, and only
     * when isFirst is true.
     */
    fun initView() {
        if (isFirst) {
            swipeRecyclerView?.showLoading()
            activity?.showLoading()
            fragment?.showLoading()
        }
    }

    override fun onSubscribe(d: Disposable) {
    }

    /**
     * The views are switched back to content first; a ret other than 200 then goes to
     * onError(code, msg).
     */
    override fun onNext(t: CommonRoot<T>) {
        activity?.showContent()
        fragment?.showContent()
        swipeRecyclerView?.showContent()
        swipeRecyclerView?.loadComplete()
        // For example, ret 401 with msg "x" calls onError("401", "x"), and onSuccess is skipped.
        if (t.ret != 200) {
            onError(t.ret.toString(), t.msg)
        } else {
            onSuccess(t.data)
        }
    }

    open fun onSuccess(data: T) {
        // The list comes from getList first, and a thrown exception is only printed; if that
        // yields null, data itself is used when it is a List.
        var list: List<E>? = null
        try {
            list = getList(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (list == null) {
            if (data is List<*>) {
                list = data as List<E>
            }
        }
        if (list != null) {
            // A non-empty list resets the no-more-data state, while an empty one marks loading
            // more as finished with no more data.
            swipeRecyclerView?.let { view ->
                if (list.size > 0) {
                    view.resetNoMoreData()
                } else {
                    view.finishLoadMoreWithNoMoreData()
                }
            }
            setAdapterData(list)
            changeViewStatus(list)
        } else {
            // With no list at all, page 1 shows the empty view; a null page or any other page only
            // marks no more data.
            if (page == null || page != 1) {
                swipeRecyclerView?.finishLoadMoreWithNoMoreData()
            } else {
                swipeRecyclerView?.showEmpty()
            }
        }
    }

    /**
     * For example, page 2 with an empty list still shows content, because the no-more-data footer
     * was already set in onSuccess.
     */
    private fun changeViewStatus(list: List<*>) {
        swipeRecyclerView?.let { view ->
            if (page == 1 || page == 0) {
                if (list.size == 0) {
                    view.showEmpty()
                } else {
                    view.showContent()
                }
            } else {
                view.showContent()
            }
        }
    }

    /**
     * Page 1 hands the adapter a mutable copy through setNewInstance; every other value, including
     * 0 and null, appends through addData.
     */
    private fun setAdapterData(list: List<E>) {
        if (page == null || page != 1) {
            baseQuickAdapter?.addData(list)
        } else {
            val dataSource = list.toMutableList()
            baseQuickAdapter?.setNewInstance(dataSource)
        }
    }

    /**
     * Returns null here, so onSuccess falls back to checking whether data is a List.
     */
    fun getList(data: T): List<E>? {
        return null
    }


    override fun onError(e: Throwable) {
        activity?.showContent()
        fragment?.showContent()
        swipeRecyclerView?.showContent()
        swipeRecyclerView?.loadComplete()
        Log.e("garleria", "接口错误!!")
        // "500" stays the code for HTTP, parse and unknown errors; connection failures and
        // timeouts switch it to "-100".
        var code = "500"
        val msg = when (e) {
            is HttpException -> {
                //   HTTP错误
                onException(ExceptionReason.BAD_NETWORK)
            }
            is ConnectException, is UnknownHostException -> {
                //   连接错误
                code = "-100"
                onException(ExceptionReason.CONNECT_ERROR)
            }
            is InterruptedIOException -> {
                //  连接超时
                code = "-100"
                onException(ExceptionReason.CONNECT_TIMEOUT)
            }
            is JsonParseException, is JSONException, is ParseException -> {
                //  解析错误
                onException(ExceptionReason.PARSE_ERROR)
            }
            else -> {
                //  未知错误
                onException(ExceptionReason.UNKNOWN_ERROR)
            }
        }

        // The toast and onError(code, msg) run only on the main thread; on another thread the
        // error is only logged. For example, an UnknownHostException on the main thread shows
        // "网络请求失败" and calls onError("-100", "网络请求失败\n点击可重试").
        if (isMainThread()) {
            if (!TextUtils.isEmpty(msg) && isShowToast()) {
                msg?.let { showToast(it) }
            }
            onError(code, "$msg\n点击可重试")
        }

    }

    open fun isMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }

    /**
     * Maps a reason to the message shown to the user; null and UNKNOWN_ERROR both give "未知错误".
     */
    open fun onException(reason: ExceptionReason?): String? {
        when (reason) {
            ExceptionReason.CONNECT_ERROR -> {
                return "网络请求失败"
            }
            ExceptionReason.CONNECT_TIMEOUT -> {
                return "连接超时，请稍后重试"
            }
            ExceptionReason.BAD_NETWORK -> {
                return "服务器正忙，请稍后重试"
            }
            ExceptionReason.PARSE_ERROR -> {
                return "解析服务器响应数据失败"
            }
            else -> return "未知错误"
        }
    }

    /**
     * Returning false suppresses the toast, while onError(code, msg) is still called.
     */
    open fun isShowToast(): Boolean {
        return true
    }

    override fun onComplete() {}
    /**
     * Receives both non-200 ret values from onNext and mapped exceptions from onError(Throwable);
     * the default does nothing.
     */
    open fun onError(code: String, msg: String) {}

    /**
     * 请求异常
     */
    enum class ExceptionReason {
        PARSE_ERROR, BAD_NETWORK, CONNECT_ERROR, CONNECT_TIMEOUT, UNKNOWN_ERROR
    }
}
