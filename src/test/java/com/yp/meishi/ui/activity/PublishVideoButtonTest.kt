package com.yp.meishi.ui.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.yp.meishi.R
import com.yp.meishi.TestApp
import com.yp.meishi.manager.video.CacheConstantsDataUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

/** PublishSmallVideoActivity's publish button: enabled only with video, cover, category and a non-blank text. */
@RunWith(RobolectricTestRunner::class)
class PublishVideoButtonTest {
    @Test
    fun publishNeedsVideoCoverCategoryAndText() {
        TestApp.login("13800002202")
        CacheConstantsDataUtils.allCategory = TestApp.api.getCaiPuCategory().blockingFirst().data
        TestApp.grantAlbumPermissions()
        val act = Robolectric.buildActivity(PublishSmallVideoActivity::class.java).setup().get()
        TestApp.waitUntil("upload credentials") { act.mAliyunOssService != null }
        val publish = act.findViewById<View>(R.id.rtv_publish)
        val text = act.findViewById<EditText>(R.id.et_content)

        assertFalse(publish.isEnabled)
        text.setText("凉面")
        act.findViewById<View>(R.id.cl_recipe_category).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        assertFalse(publish.isEnabled) // no video yet

        val clip = File(act.cacheDir, "button.mp4").apply { writeBytes(File(backend.StubServer.dataDir(), "clip.mp4").readBytes()) }
        ShadowMediaMetadataRetriever.addMetadata(clip.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000")
        act.findViewById<View>(R.id.riv_small_video).performClick()
        val request = shadowOf(act).nextStartedActivityForResult
        shadowOf(act).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
        TestApp.waitUntil("the uploads", 15000) { publish.isEnabled }

        text.setText("   ")
        assertFalse(publish.isEnabled)
        text.setText("凉面")
        assertTrue(publish.isEnabled)
    }
}
