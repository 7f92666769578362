/*
 * Walks LoginActivity through the empty-field toasts, the SMS code countdown, and a wrong code
 * followed by the right one. The countdown runs on a TestScheduler, and the right code is taken
 * from the test server. The countdown is checked at its two edges. After 1 s the button reads
 * 发送验证码(60) and is disabled; 60 s later it reads 发送验证码 again and is enabled.
 */
package com.yp.meishi

import com.garleria.corelibrary.manager.UserManager
import com.yp.meishi.ui.activity.LoginActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** J14: login with an SMS code. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Installed as the computation scheduler in setUp, so the countdown ticks only when the test
     * advances it.
     */
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        TestApp.server
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun tearDown() = RxJavaPlugins.setComputationSchedulerHandler(null)

    @Test
    fun emptyFieldsRefusedCountdownWrongAndRightCode() {
        val phone = "13800001401"
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Destructures the four views in the order of the id list: account, code, get-code button
        // and submit.
        val (account, code, getCode, submit) = listOf(R.id.et_account, R.id.et_code, R.id.tv_get_code, R.id.tv_login).map { login.findViewById<TextView>(it) }
        // With both fields empty, the phone check comes first.
        submit.performClick()
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        account.setText(phone)
        submit.performClick()
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())

        getCode.performClick()
        TestApp.waitUntil("code sent") { ShadowToast.getTextOfLatestToast() == "发送验证码成功" }
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        TestApp.waitUntil("first tick") { getCode.text == "发送验证码(60)" }
        assertFalse(getCode.isEnabled)
        // 60 more seconds, 61 in total, runs the countdown out.
        clock.advanceTimeBy(60, TimeUnit.SECONDS)
        TestApp.waitUntil("countdown end") { getCode.text == "发送验证码" }
        assertTrue(getCode.isEnabled)

        val sms = TestApp.server.smsCode(phone)!!
        // Makes a wrong code by raising the last digit by one, modulo 10. For example, 123458
        // becomes 123459, and 123459 wraps to 123450.
        code.setText(sms.dropLast(1) + (sms.last() - '0' + 1) % 10)
        submit.performClick()
        TestApp.waitUntil("wrong code refused") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(UserManager.isLogin())
        assertNull(shadowOf(login).nextStartedActivity)

        code.setText(sms)
        submit.performClick()
        // Success shows up as the activity finishing. After that, the stored user carries this
        // phone and MainActivity has been started.
        TestApp.waitUntil("logged in") { login.isFinishing }
        assertEquals(phone, UserManager.getUserInfo()!!.phone)
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }
}
