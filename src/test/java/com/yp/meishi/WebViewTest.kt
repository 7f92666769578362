/*
 * Checks that WebViewActivity loads the given url, or the given html instead when html is
 * supplied, and that the title is its only visible text. open builds the intent, waits for the web
 * view and checks the visible texts before returning. The second test also checks that mixed
 * content is never allowed. It then sends progress and finish callbacks after the activity is
 * destroyed, and these must not throw.
 */
package com.yp.meishi

import android.content.Intent
import android.webkit.WebSettings
import android.webkit.WebView
import com.yp.meishi.ui.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J20: WebViewActivity shows the given url, or the given html, under the title. */
@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    /**
     * Passes url, title and html as extras, where html may be null. The title must be the only
     * visible text.
     */
    private fun open(url: String?, title: String, html: String?): WebViewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("url", url).putExtra("title", title).putExtra("html", html)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        TestApp.waitUntil("the page") { activity.findViewById<WebView>(R.id.webview) != null }
        assertEquals(listOf(title), TestApp.texts(activity.window.decorView))
        return activity
    }

    @Test
    fun loadsUrlOrHtmlUnderTitle() {
        val url = TestApp.server.url + "files/cover.png"
        // Without html, the web view loads the url directly.
        val byUrl = shadowOf(open(url, "用户协议", null).findViewById<WebView>(R.id.webview))
        assertEquals(url, byUrl.lastLoadedUrl)

        val html = "<p>关于我们</p>"
        // With html given, the html is loaded as data and no url is loaded, even though one was
        // passed.
        val byHtml = shadowOf(open(url, "关于我们", html).findViewById<WebView>(R.id.webview))
        assertEquals(html, byHtml.lastLoadDataWithBaseURL.data)
        assertNull(byHtml.lastLoadedUrl)
    }

    @Test
    fun secureContentOnlyAndLateReportsAfterLeavingAreIgnored() {
        val url = TestApp.server.url + "files/cover.png"
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("url", url)
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup()
        val web = screen.get().findViewById<WebView>(R.id.webview)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.settings.mixedContentMode)

        // The user leaves while the page loads; the web view still reports progress and the finish.
        screen.pause().stop().destroy()
        shadowOf(web).webChromeClient.onProgressChanged(web, 60)
        shadowOf(web).webViewClient.onPageFinished(web, url)
    }
}
