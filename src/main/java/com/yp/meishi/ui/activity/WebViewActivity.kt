/*
 * Hosts a WebViewFragment that shows the url or html string from the intent, under the title
 * extra.
 */
package com.yp.meishi.ui.activity

import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.status.addStatusFragment
import com.garleria.corelibrary.status.show
import com.yp.meishi.R
import com.yp.meishi.ui.fragment.WebViewFragment

class WebViewActivity : BaseActivity() {
    override fun getResId(): Int {
        return R.layout.activity_webview
    }

    /**
     * Extras are read lazily on first use; a missing extra yields null.
     */
    val pageTitle: String? by lazy {
        intent.getStringExtra("title")
    }
    val url: String? by lazy {
        intent.getStringExtra("url")
    }

    val html: String? by lazy {
        intent.getStringExtra("html")
    }

    override fun initViews() {
        setTitle(pageTitle)
        addStatusFragment(statusCode = 100, fragment = WebViewFragment.newInstance(url, html))
        // show uses the same id 100 that the fragment was added under.
        show(100)
    }

    override fun loadData() {

    }
}
