/*
 * Launches SplashActivity under a TestScheduler clock to check the one-second delay before the
 * user agreement dialog appears. It also checks what the dialog's confirm, cancel and outside
 * touch do, and that its link opens WebViewActivity. Every test goes through launchSplash, which
 * asserts that nothing has happened at 999 ms and that at 1000 ms the splash either shows a dialog
 * or finishes. Confirming stores the agreement in CacheManager, so a second launch skips the
 * dialog. tearDown resets RxJavaPlugins so this clock does not carry over into other tests.
 */
package com.yp.meishi

import android.content.Intent
import android.view.MotionEvent
import android.widget.TextView
import com.yp.meishi.manager.CacheManager
import com.yp.meishi.ui.activity.SplashActivity
import com.yp.meishi.ui.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

/** J1: launch and agreement. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * Installed as the computation scheduler in setUp, so the splash timer moves only when the
     * test advances this clock.
     */
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        // Only the side effect of reading TestApp.server matters here: it initializes that object
        // before any activity is built.
        TestApp.server
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun tearDown() = RxJavaPlugins.setComputationSchedulerHandler(null)

    private fun launchSplash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // 999 ms is one short of the delay, so neither the dialog nor finishing may have happened
        // yet. The next 1 ms reaches 1000 ms.
        clock.advanceTimeBy(999, TimeUnit.MILLISECONDS)
        TestApp.waitUntil("the splash") { true }
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(splash.isFinishing)
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS)
        TestApp.waitUntil("the splash to move on") { ShadowDialog.getLatestDialog() != null || splash.isFinishing }
        return splash
    }

    @Test
    fun firstLaunchAsksAgreementAndConfirmOpensMain() {
        val splash = launchSplash()
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        // A touch outside neither consents nor closes the dialog.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0))
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        // Confirm both stores the agreement and starts MainActivity while finishing the splash.
        assertTrue(CacheManager.isUserAgreementDialogShowed())
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        // A later launch goes straight to MainActivity.
        ShadowDialog.reset()
        val again = launchSplash()
        // ShadowDialog.reset cleared the first dialog, so a null latest dialog shows that the
        // second launch displayed none.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun cancelClosesTheApp() {
        val splash = launchSplash()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        // Cancel finishes the splash without storing consent and without starting anything.
        assertFalse(CacheManager.isUserAgreementDialogShowed())
        assertNull(shadowOf(splash).nextStartedActivity)

        // Leaving before the second is up: nothing shows or opens afterwards.
        ShadowDialog.reset()
        val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The activity is destroyed before the clock reaches one second. Advancing a full second
        // afterwards must neither show the dialog nor start an activity.
        left.pause().stop().destroy()
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        TestApp.waitUntil("the timer") { true }
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(left.get()).nextStartedActivity)
    }

    @Test
    fun agreementLinkOpensWebView() {
        val splash = launchSplash()
        val content = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content)
        val text = content.text as android.text.Spanned
        val link = text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java).first()
        link.onClick(content)
        // The started intent is read from the application's shadow rather than the splash's.
        val next: Intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
    }
}
