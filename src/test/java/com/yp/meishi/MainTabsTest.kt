/*
 * Opens MainActivity against the test server and checks the system info cache and the update
 * dialog. It also checks the four bottom tabs and the extras delivered to the running activity.
 * The in-memory copy of the system info is cleared twice: once so the wait depends on this launch,
 * and once so the next read must come from storage. Tabs are clicked in the order 3, 1, 2, 0, and
 * after each click exactly one tab is selected and the pager shows that page.
 */
package com.yp.meishi

import android.content.Intent
import com.yp.meishi.manager.CacheManager
import com.yp.meishi.ui.activity.LoginActivity
import com.yp.meishi.widget.UpdateVersionDialog
import android.view.View
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J2: main tabs, system info cache, version check and the extras MainActivity acts on. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    @Test
    fun tabsSwitchPagesAndVersionCheckAndExtras() {
        // Clears the in-memory copy so the wait below cannot pass on a value left over in memory.
        CacheManager.systemEntity = null
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val pager = main.findViewById<ViewPager>(R.id.vp_main)
        TestApp.waitUntil("system info") { CacheManager.getSystem() != null }
        // getSystem is cached in memory and in storage.
        assertEquals(TestApp.api.getSystem().blockingFirst().data, CacheManager.getSystem())
        // Clearing memory again forces the next getSystem call to answer from storage.
        CacheManager.systemEntity = null
        assertEquals("121", CacheManager.getSystem()!!.android_version.new_version)
        // new_version 121 is above 120: the update dialog shows.
        assertTrue(ShadowDialog.getLatestDialog() is UpdateVersionDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        val tabs = listOf(R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4).map { main.findViewById<View>(it) }
        assertEquals(listOf("首页", "课堂", "分类", "我的"), tabs.flatMap { TestApp.texts(it) })
        // The order 3, 1, 2, 0 makes every click move away from the page currently shown, starting
        // from page 0.
        for (i in listOf(3, 1, 2, 0)) {
            tabs[i].performClick()
            TestApp.waitUntil("tab $i") { pager.currentItem == i }
            assertEquals(listOf(i), tabs.indices.filter { tabs[it].isSelected })
        }

        // controller.newIntent hands the intent to the running activity; a position of 2 selects
        // that page.
        controller.newIntent(Intent().putExtra("position", 2))
        TestApp.waitUntil("position extra") { pager.currentItem == 2 }
        // loginOut brings the pager back to page 0, and needLogin starts LoginActivity.
        controller.newIntent(Intent().putExtra("loginOut", "loginOut").putExtra("needLogin", true))
        TestApp.waitUntil("loginOut extra") { pager.currentItem == 0 }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
