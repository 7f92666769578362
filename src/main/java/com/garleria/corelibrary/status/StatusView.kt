package com.garleria.corelibrary.status

import android.view.View

/**
 * The implementation supplies contentView, which the container adds as its default status view,
 * and it must honour setVisibility so show methods can reveal it.
 */
interface StatusView {
    /**
     * 设置空状态图片
     * @param emptyImgRes 图片资源
     */
    fun setEmptyImgRes(emptyImgRes: Int)

    /**
     * 设置空状态内容
     * @param emptyText 内容
     */
    fun setEmptyText(emptyText: String)

    /**
     * 设置错误状态图片
     * @param errorImgRes 图片资源
     */
    fun setErrorImgRes(errorImgRes: Int)

    /**
     * 设置错误状态内容
     * @param errorText 内容
     */
    fun setErrorText(errorText: String)

    /**
     * 设置加载状态图片
     * @param loadingImgRes 图片资源
     */
    fun setLoadingImgRes(loadingImgRes: Int)

    /**
     * 设置加载状态内容
     * @param loadingText 内容
     */
    fun setLoadingText(loadingText: String)

    /**
     * 展示空状态
     */
    fun showEmpty()

    /**
     * 展示错误状态
     */
    fun showError()

    /**
     * 展示加载状态
     */
    fun showLoading()

    /**
     * 临时展示状态
     * @param imgResId 临时展示图片资源
     * @param text 临时展示内容
     */
    fun showTemp(imgResId: Int, text: String)

    /**
     * 可点击的View
     */
    val clickableView: View

    /**
     * ContentView
     */
    val contentView: View

    /**
     * Called with View constants such as View.VISIBLE, to make the status view visible after the
     * others are hidden.
     */
    fun setVisibility(visibility: Int)
}
