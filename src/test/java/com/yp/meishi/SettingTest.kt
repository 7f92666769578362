package com.yp.meishi

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.garleria.corelibrary.manager.UserManager
import com.yp.meishi.manager.CacheManager
import com.yp.meishi.ui.activity.AboutUsActivity
import com.yp.meishi.ui.activity.AccountSafeActivity
import com.yp.meishi.ui.activity.SettingActivity
import com.yp.meishi.ui.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J19: settings: cache, about us, account safety, protocols, logout. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    @Test
    fun cacheAboutAccountProtocolsAndLogout() {
        CacheManager.setSystem(TestApp.api.getSystem().blockingFirst().data)
        val cached = File(RuntimeEnvironment.getApplication().cacheDir, "img.cache").apply { writeBytes(ByteArray(2048)) }

        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        fun tap(id: Int) = setting.findViewById<View>(id).performClick().let { shadowOf(setting).nextStartedActivity }
        val cache = setting.findViewById<TextView>(R.id.tv_cache)
        assertEquals("2.00KB", cache.text.toString())
        tap(R.id.ll_clean)
        assertEquals("已清除2.00KB缓存", ShadowToast.getTextOfLatestToast())
        assertEquals("0.00B", cache.text.toString())
        assertFalse(cached.exists())

        TestApp.login("13800001901")
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, tap(R.id.tv_about)).setup().get()
        val system = CacheManager.getSystem()!!
        assertTrue(TestApp.texts(about.window.decorView).containsAll(listOf(system.qq, system.email, system.worktome)))
        val safe = Robolectric.buildActivity(AccountSafeActivity::class.java, tap(R.id.tv_account)).setup().get()
        assertEquals("138****1901", safe.findViewById<TextView>(R.id.tv_phone).text.toString())
        for ((id, page) in listOf(R.id.tv_user to "userprotocol.html", R.id.tv_private to "protocol.html")) {
            val web = tap(id)
            assertEquals(WebViewActivity::class.java.name, web.component!!.className)
            assertTrue(web.getStringExtra("url")!!.endsWith("/$page"))
        }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.tab_4).performClick()
        val back: Intent = tap(R.id.tv_login_out)
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast())
        assertFalse(UserManager.isLogin())
        assertEquals(View.GONE, setting.findViewById<View>(R.id.tv_login_out).visibility)
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        main.newIntent(back)
        TestApp.waitUntil("first tab") { main.get().findViewById<ViewPager>(R.id.vp_main).currentItem == 0 }
    }
}
