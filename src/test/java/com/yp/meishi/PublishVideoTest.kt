package com.yp.meishi

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.yp.meishi.manager.video.CacheConstantsDataUtils
import com.yp.meishi.ui.activity.PublishSmallVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J22: publish a short video from PublishHomeDialog's 发视频. */
@RunWith(RobolectricTestRunner::class)
class PublishVideoTest {
    private val phone = "13800002201"

    @Before
    fun setUp() {
        TestApp.server
        TestApp.login(phone)
        TestApp.grantAlbumPermissions()
    }

    @Test
    fun publishesAVideoWithCoverCategoryAndText() {
        val act = TestApp.openFromPublishMenu(R.id.tv_publish_video, PublishSmallVideoActivity::class.java)
        TestApp.waitUntil("upload credentials") { act.mAliyunOssService != null }
        val publish = act.findViewById<View>(R.id.rtv_publish)

        // A video over ten minutes is refused by the picker's filter: nothing is uploaded.
        val before = TestApp.server.objects().keys
        act.findViewById<View>(R.id.riv_small_video).performClick()
        pick(act, video("long.mp4", 10 * 60 * 1000 + 1))
        assertTrue(ShadowToast.showedToast("视频大于10分钟了"))
        assertEquals(before, TestApp.server.objects().keys)

        // A short one: its cover, then the video itself, go to storage; with text and category it can be published.
        act.findViewById<View>(R.id.riv_small_video).performClick()
        val clip = video("clip.mp4", 15_000)
        pick(act, clip)
        act.findViewById<EditText>(R.id.et_content).setText("蛋炒饭")
        assertFalse(publish.isEnabled)
        act.findViewById<View>(R.id.cl_recipe_category).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        TestApp.waitUntil("the uploads", 15000) { publish.isEnabled }

        // Another video replaces it: from its cover's upload until its video is up, publishing is off.
        act.findViewById<View>(R.id.riv_small_video).performClick()
        val clip2 = video("clip2.mp4", 20_000)
        pick(act, clip2)
        var off = false
        val end = System.currentTimeMillis() + 15000
        while (!off || !publish.isEnabled) {
            val looper = shadowOf(Looper.getMainLooper())
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
            off = off || !publish.isEnabled
            assertTrue("timed out waiting for the second video", System.currentTimeMillis() < end)
        }
        publish.performClick()
        TestApp.waitUntil("the publish") { act.isFinishing }

        val video = TestApp.server.publishedVideos(phone).single()
        assertEquals("蛋炒饭", video.title)
        assertEquals(CacheConstantsDataUtils.allCategory!!.category[2].id, video.category)
        val objects = TestApp.server.objects()
        assertTrue(clip2.readBytes().contentEquals(objects.getValue(video.video).bytes))
        assertTrue(video.picture.startsWith("img/") && video.picture in objects)
    }

    private fun video(name: String, durationMs: Int) = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        writeBytes(File(backend.StubServer.dataDir(), "clip.mp4").readBytes() + name.toByteArray())
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs.toString())
    }

    /** The picker's answer as Matisse reads it: a file:// uri. */
    private fun pick(act: Activity, file: File) {
        val request = shadowOf(act).nextStartedActivityForResult
        shadowOf(act).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }
}
