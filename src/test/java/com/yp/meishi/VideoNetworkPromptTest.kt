/*
 * Checks VideoPlayActivity's prompt before playing off Wi-Fi, where CacheManager flags remember a
 * continue choice and when it was made. setUp fills masterDatas with page 1 of the stub list,
 * because the player reads its videos from there. The one test opens the player four times, and
 * each step depends on the CacheManager state the previous step left behind.
 */
package com.yp.meishi

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.appcompat.app.AlertDialog
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.yp.meishi.manager.CacheManager
import com.yp.meishi.manager.video.CacheConstantsDataUtils
import com.yp.meishi.ui.activity.VideoPlayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

/** The player's network prompt: asked off Wi-Fi until "继续播放" is chosen, never on Wi-Fi. */
@RunWith(RobolectricTestRunner::class)
class VideoNetworkPromptTest {
    @Before
    fun setUp() {
        TestApp.server
        // The player is opened at position 0 of masterDatas, so the list must be filled before any
        // open.
        CacheConstantsDataUtils.masterDatas = TestApp.api.videoList(1).blockingFirst().data.toMutableList()
    }

    /**
     * Clears earlier dialogs, toasts and playback, so the latest dialog and toast can only come
     * from this open. It then starts the player at position 0 of page 1 for App.Shortv.Videolist.
     */
    private fun open(): VideoPlayActivity {
        ShadowDialog.reset()
        ShadowToast.reset()
        GSYVideoManager.releaseAllVideos()
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity::class.java)
            .putExtra("position", 0).putExtra("page", 1).putExtra("service", "App.Shortv.Videolist")
        return Robolectric.buildActivity(VideoPlayActivity::class.java, intent).setup().get()
    }

    /**
     * The latest dialog, or null when none was shown since the reset in open.
     */
    private fun prompt() = ShadowDialog.getLatestDialog() as AlertDialog?

    @Test
    fun mobileAsksUntilContinuedWifiPlaysAtOnce() {
        // Mobile data (Robolectric's default), first open: asked; cancel closes without playing.
        var activity = open()
        // Cancel closes the screen and must not start playback.
        prompt()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestApp.waitUntil("the screen to close") { activity.isFinishing }
        assertFalse(GSYVideoManager.instance().isPlaying)

        // Same day, not continued before: asked again; continue plays.
        activity = open()
        // Continue plays and keeps the screen open, and the choice is remembered for the next
        // open.
        prompt()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.waitUntil("playback") { GSYVideoManager.instance().isPlaying }
        assertFalse(activity.isFinishing)

        // Continued once: later opens only warn and play.
        open()
        // With the choice remembered, no dialog appears and only the data-use toast is shown.
        assertNull(prompt())
        assertEquals("当前为非WiFi环境，请注意流量消耗", ShadowToast.getTextOfLatestToast())
        assertTrue(GSYVideoManager.instance().isPlaying)

        // On Wi-Fi, a day later, with the choice undone: no prompt, plays, and the day moves on.
        CacheManager.isShowDialog = false
        // Clearing isShowDialog and moving currentTime back 86,400,000 ms, one day, undoes the
        // choice and makes the last ask a day old.
        CacheManager.currentTime = System.currentTimeMillis() - 86_400_000L
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Makes the active network a connected Wi-Fi one, under which neither a prompt nor a toast
        // is expected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        open()
        assertNull(prompt())
        assertNull(ShadowToast.getTextOfLatestToast())
        assertTrue(GSYVideoManager.instance().isPlaying)
        // Opening on Wi-Fi must reset currentTime to within a minute of now.
        assertTrue(System.currentTimeMillis() - CacheManager.currentTime < 60_000L)
    }
}
