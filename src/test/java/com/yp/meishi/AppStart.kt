package com.yp.meishi

import android.os.Looper
import android.widget.TextView
import com.yp.meishi.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The README's start command (not part of `mvn test`): launches SplashActivity against the
 * backend named by -Dmeishi.baseUrl, accepts the agreement, lets MainActivity load its first tab
 * and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class AppStart {
    @Test
    fun start() {
        if (System.getProperty("meishi.baseUrl") == null) TestApp.server
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        TestApp.waitUntil("the agreement dialog") { ShadowDialog.getLatestDialog() != null }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_confirm).performClick()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        TestApp.waitUntil("the first tab's content", 15000) { TestApp.texts(main.window.decorView).size > 12 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        println("==== MainActivity shows ====")
        TestApp.texts(main.window.decorView).forEach { println(it) }
    }
}
