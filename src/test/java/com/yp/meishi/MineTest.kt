/*
 * Checks MineFragment in MainActivity while logged out and then while logged in. Logged out, the
 * nickname shows 登录/注册 and four entries lead to LoginActivity. After login, the user info is set
 * through the API, the tab shows the new name and description, and each entry opens its own
 * screen. The tab is clicked a second time after login, and the test waits for the description
 * before reading the texts.
 */
package com.yp.meishi

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.yp.meishi.ui.activity.CollectActivity
import com.yp.meishi.ui.activity.EditUserInfoActivity
import com.yp.meishi.ui.activity.LoginActivity
import com.yp.meishi.ui.activity.SettingActivity
import com.yp.meishi.ui.activity.SuggestActivity
import com.yp.meishi.ui.fragment.MineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J15: the mine tab, logged out and logged in. */
@RunWith(RobolectricTestRunner::class)
class MineTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    @Test
    fun loggedOutAsksLoginAndLoggedInShowsUserAndOpensEntries() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_4).performClick()
        TestApp.waitUntil("mine tab") { main.findViewById<ViewPager>(R.id.vp_main).currentItem == 3 }
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().first().requireView()
        fun view(id: Int) = mine.findViewById<TextView>(id)
        // Clicks the view and takes the next activity started from main, so each call sees only
        // the activity started by that click.
        fun opens(id: Int) = mine.findViewById<View>(id).performClick().let { shadowOf(main).nextStartedActivity }

        assertEquals("登录/注册", view(R.id.tv_nick).text.toString())
        for (id in listOf(R.id.tv_nick, R.id.iv_head, R.id.tv_collect, R.id.tv_suggest))
            assertEquals(LoginActivity::class.java.name, opens(id).component!!.className)

        val phone = "13800001501"
        TestApp.login(phone)
        // Sets the nickname and description through the API, so the refreshed tab has known texts
        // to show.
        TestApp.api.setUserInfo(null, "小厨", "", "3", "爱做饭").blockingFirst()
        TestApp.api.good(2, 1).blockingFirst()
        main.findViewById<View>(R.id.tab_4).performClick()
        TestApp.waitUntil("refreshed user") { view(R.id.tv_desc).text.toString() == "爱做饭" }
        val texts = TestApp.texts(mine)
        assertTrue(texts.toString(), texts.containsAll(listOf("小厨", "爱做饭", "0", "1")))

        mapOf(R.id.tv_nick to EditUserInfoActivity::class.java, R.id.tv_collect to CollectActivity::class.java,
            R.id.tv_suggest to SuggestActivity::class.java, R.id.tv_setting to SettingActivity::class.java).forEach { (id, screen) ->
            assertEquals(screen.name, opens(id).component!!.className)
        }
        // Both entries open CollectActivity and differ only in the type extra: 2 for ll_fabu and 3
        // for ll_like.
        for ((id, type) in listOf(R.id.ll_fabu to 2, R.id.ll_like to 3)) {
            val intent = opens(id)
            assertEquals(CollectActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("type", 0))
        }
    }
}
