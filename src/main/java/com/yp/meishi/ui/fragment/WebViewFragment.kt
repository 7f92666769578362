/*
 * Hosts a WebView that shows either an HTML string or a URL, both taken from arguments set by
 * newInstance. initViews first applies settings through initWebView. It then loads content,
 * preferring html when that is non-empty, and attaches a progress-bar handler and a client that
 * sends non-web links to other apps. loadData does nothing, so all loading happens when the views
 * are set up.
 */
package com.yp.meishi.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.garleria.corelibrary.base.BaseFragment
import com.garleria.corelibrary.utils.Utils
import com.yp.meishi.R

import kotlinx.android.synthetic.main.fragment_webview.view.*

import java.text.MessageFormat

class WebViewFragment : BaseFragment() {
    /**
     * Either url or html may be null; initViews loads html only when it is non-empty and otherwise
     * falls back to url.
     */
    val url by lazy {
        arguments?.getString("url")
    }
    val html by lazy {
        arguments?.getString("html")
    }


    /**
     * Appended to the app's files directory to form the database and app cache path in
     * initWebView.
     */
    private val APP_CACAHE_DIRNAME = "/webcache"
    override fun getResId(): Int {
        return R.layout.fragment_webview
    }

    override fun loadData() {
    }

    companion object {
        fun newInstance(url: String?, html: String?): WebViewFragment {
            var webViewFragment = WebViewFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("html", html)
            webViewFragment.arguments = bundle
            return webViewFragment
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        initWebView(requireView().webview)
        Log.e("garleria", "加载url=" + url)
        requireView().webview.requestFocusFromTouch()
        if (!html.isNullOrEmpty()) {
            requireView().webview.loadDataWithBaseURL("", html, "text/html", "utf-8", "")

        } else {
            requireView().webview.loadUrl(url)
        }
        requireView().webview.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The page may still report after the fragment's view is gone; then there is no bar.
                if (getView()?.pb_bar != null) {
                    // At 100 the bar hides; any lower value shows it and mirrors the percentage,
                    // so 40 sets progress to 40.
                    if (newProgress == 100) {
                        getView()!!.pb_bar.visibility = View.GONE
                    } else {
                        getView()!!.pb_bar.visibility = View.VISIBLE
                        getView()!!.pb_bar.progress = newProgress
                    }
                }
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
            }
        })

        requireView().webview.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, newurl: String): Boolean {
                try {
                    // For example, a tel: link or an https link ending in .apk is opened outside
                    // the WebView, while an ordinary https page stays inside it.
                    if (newurl.startsWith("weixin://")
                        || newurl.startsWith("alipays://")
                        || newurl.startsWith("mailto://")
                        || newurl.startsWith("tel://")
                        || newurl.endsWith(".apk")
                        || newurl.startsWith("pinduoduo://")
                        || (!newurl.startsWith("http://") && !newurl.startsWith("https://"))
                    ) {
                        // The browsable category is added and component and selector are cleared,
                        // so the system picks the app from the URI alone.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(newurl))
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    // If starting the intent throws, for instance when no app handles the scheme,
                    // the link is still consumed and the page stays as it is.
                    return true
                }
                // Plain http and https links fall through to the default handling, which lets the
                // WebView load them itself.
                return super.shouldOverrideUrlLoading(view, newurl)
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Hides the bar on finish as well, in case progress never reports 100.
                if (getView()?.pb_bar != null) {
                    getView()!!.pb_bar.visibility = View.GONE
                }
                super.onPageFinished(view, url)
            }

        })
    }


    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(webView: WebView) {
        val webSettings: WebSettings = webView.settings
        // Read before any change, so the app tag below is appended once to the WebView's own
        // default string.
        val userAgent: String = webView.settings.userAgentString
        // 允许JS使用
        webSettings.javaScriptEnabled = true
        // 禁用网页放大缩小
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = false
        // 设置支持File协议
        webSettings.allowFileAccess = true
        // 允许JS打开新窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // 支持自动加载图片
        webSettings.loadsImagesAutomatically = true
        // 默认编码
        webSettings.defaultTextEncodingName = "utf-8"
        //设置缓存模式  不使用缓存，只从网络获取
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 开启DOM storage API功能
        webSettings.domStorageEnabled = true
        // 开启database storage API功能
        webSettings.databaseEnabled = true
        // context!! requires the fragment to be attached when initViews runs.
        val cacheDirPath: String = context!!.filesDir.absolutePath + APP_CACAHE_DIRNAME
        // 设置数据库缓存路径
        webSettings.setDatabasePath(cacheDirPath)
        // 设置Application Caches缓存目录
        webSettings.setAppCachePath(cacheDirPath)
        // 关闭Application Cache存储机制
        webSettings.setAppCacheEnabled(false)
        // 设置UA
        webSettings.userAgentString = userAgent + MessageFormat.format(
            " TmsApp/Android/{0}/{1}",
            Utils.getVersionCode(context!!), Utils.getVersionName(context!!)
        )
        // The check is strictly greater than Lollipop, so API 21 itself keeps the default
        // mixed-content mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        webSettings.blockNetworkImage = false
    }
}
