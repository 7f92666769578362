/*
 * Exercises UserManager's login state, its binder notifications and logout, then a refresh that
 * pulls user data from the stub server. A small Binder records every nickname it is told, and only
 * binders whose isBind is true receive updates. The first test binds, sets a user, logs out and
 * unbinds in that order, checking what each binder saw at each step. The second logs in through
 * the stub, changes the nickname on the server and waits for the refresh to reach a bound binder.
 */
package com.yp.meishi

import com.garleria.corelibrary.manager.Token
import com.garleria.corelibrary.manager.UserInfo
import com.garleria.corelibrary.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Login state from the stored user, binders told of changes, logout. */
@RunWith(RobolectricTestRunner::class)
class UserManagerTest {
    /**
     * isBind is fixed at construction. Each bindUserInfo call appends the nickname, or null when
     * there is no user.
     */
    private class Binder(val bind: Boolean) : UserManager.UserInfoBinder {
        val told = mutableListOf<String?>()
        override fun isBind() = bind
        override fun bindUserInfo(userInfo: UserInfo?) { told += userInfo?.nickname }
    }

    /**
     * The token is "t-" plus the nickname, so the stored token shows which user is currently set.
     */
    private fun user(nickname: String) =
        UserInfo(0, 0, 0, "", 0, nickname, 0, 0, Token("t-$nickname", 1), "", "", "13800000603", nickname)

    @Test
    fun loginStateBindersAndLogout() {
        assertFalse(UserManager.isLogin())
        assertNull(UserManager.getUserInfo())

        val bound = Binder(true)
        val unbound = Binder(false)
        UserManager.bindUserInfo(bound)
        UserManager.bindUserInfo(unbound)
        UserManager.setUserInfo(user("阿明"))
        assertTrue(UserManager.isLogin())
        assertEquals("t-阿明", UserManager.getUserInfo()!!.token.token)
        // Binding tells a bound binder the current user right away, which is null before login.
        // The list therefore starts with null and then the nickname.
        assertEquals(listOf(null, "阿明"), bound.told)
        // A binder whose isBind is false is told nothing, neither at binding nor on a change.
        assertEquals(emptyList<String?>(), unbound.told)

        // Logging out with true tells binders null, shows the success toast and starts
        // MainActivity with the loginOut extra and needLogin set to false.
        UserManager.loginOut(true)
        assertFalse(UserManager.isLogin())
        assertEquals(listOf(null, "阿明", null), bound.told)
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast())
        val main = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("loginOut", main.getStringExtra("loginOut"))
        assertFalse(main.getBooleanExtra("needLogin", true))

        UserManager.unBindUserInfo(bound)
        UserManager.setUserInfo(user("小红"))
        // Once unbound, the binder stays at three entries even though a new user is set.
        assertEquals(3, bound.told.size)
    }

    @Test
    fun refreshTakesServerDataAndKeepsToken() {
        val token = TestApp.login("13800000604").token.token
        TestApp.server.user("13800000604")!!.nickname = "新昵称"
        val bound = Binder(true)
        UserManager.bindUserInfo(bound)
        UserManager.refreshUserInfo()
        TestApp.waitUntil("the refreshed user") { bound.told.last() == "新昵称" }
        assertEquals("新昵称", UserManager.getUserInfo()!!.nickname)
        // The refresh takes the profile fields from the server but keeps the token issued at
        // login.
        assertEquals(token, UserManager.getUserInfo()!!.token.token)
        UserManager.unBindUserInfo(bound)
    }
}
