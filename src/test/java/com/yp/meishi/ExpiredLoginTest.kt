/*
 * Logs in, swaps the stored token for one the server rejects, then opens screens that make
 * requests. The rejection must clear the login, show a toast and start MainActivity with needLogin
 * true, which in turn starts the login screen.
 */
package com.yp.meishi

import com.garleria.corelibrary.manager.UserManager
import com.yp.meishi.ui.activity.CollectActivity
import com.yp.meishi.ui.activity.LoginActivity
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

/** J24: a request answered with ret 403 logs the user out and MainActivity asks for login. */
@RunWith(RobolectricTestRunner::class)
class ExpiredLoginTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    @Test
    fun staleTokenLogsOutAndAsksForLogin() {
        val user = TestApp.login("13800002401")
        // The user object is changed in place and saved back, so every request from here on
        // carries the stale token.
        user.token.token = "stale"
        UserManager.setUserInfo(user)

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        Robolectric.buildActivity(CollectActivity::class.java).setup()
        TestApp.waitUntil("logout") { !UserManager.isLogin() }
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        val mainIntent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, mainIntent.component!!.className)
        assertTrue(mainIntent.getBooleanExtra("needLogin", false))

        // Delivering the intent to the existing MainActivity, rather than building a new one, is
        // what makes it start LoginActivity.
        controller.newIntent(mainIntent)
        assertEquals(LoginActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        assertFalse(UserManager.isLogin())
    }
}
