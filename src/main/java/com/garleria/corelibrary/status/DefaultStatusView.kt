package com.garleria.corelibrary.status

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The status view every container shows for empty, error, loading and temporary states: a
 * picture above a text, the whole of it clickable (the screens retry on a tap).
 */
class DefaultStatusView(context: Context) : StatusView {
    private var emptyImgRes = 0
    private var emptyText = "暂无数据"
    private var errorImgRes = 0
    private var errorText = "加载失败，点击重试"
    private var loadingImgRes = 0
    private var loadingText = "加载中..."

    private val imageView = ImageView(context)
    private val textView = TextView(context)

    override val contentView: View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        addView(imageView)
        addView(textView)
    }

    override val clickableView: View = contentView

    override fun setEmptyImgRes(emptyImgRes: Int) { this.emptyImgRes = emptyImgRes }
    override fun setEmptyText(emptyText: String) { this.emptyText = emptyText }
    override fun setErrorImgRes(errorImgRes: Int) { this.errorImgRes = errorImgRes }
    override fun setErrorText(errorText: String) { this.errorText = errorText }
    override fun setLoadingImgRes(loadingImgRes: Int) { this.loadingImgRes = loadingImgRes }
    override fun setLoadingText(loadingText: String) { this.loadingText = loadingText }

    override fun showEmpty() = showTemp(emptyImgRes, emptyText)
    override fun showError() = showTemp(errorImgRes, errorText)
    override fun showLoading() = showTemp(loadingImgRes, loadingText)

    override fun showTemp(imgResId: Int, text: String) {
        imageView.setImageResource(imgResId)
        imageView.visibility = if (imgResId == 0) View.GONE else View.VISIBLE
        textView.text = text
    }

    override fun setVisibility(visibility: Int) {
        contentView.visibility = visibility
    }
}
