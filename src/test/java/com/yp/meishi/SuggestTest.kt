/*
 * Drives SuggestActivity against the stub server. The submit button's clickability follows the
 * feedback text, two album pictures are picked and uploaded, and submitting sends text, contact
 * and picture URLs as one proposal. setUp starts the stub before any request and grants the
 * permissions the album picker asks for. The test types text, fakes the album result, waits for
 * both uploads and submits. It then checks the server's stored objects and its last proposal.
 */
package com.yp.meishi

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StubServer
import com.yp.meishi.ui.activity.SuggestActivity
import com.yp.meishi.utils.osshelp.UpdateImgUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J18: feedback text, contact and uploaded pictures sent with propose; empty text refused. */
@RunWith(RobolectricTestRunner::class)
class SuggestTest {
    @Before
    fun setUp() {
        // Reading the property starts the shared stub, so every request the activity makes reaches
        // it.
        TestApp.server
        TestApp.grantAlbumPermissions()
    }

    @Test
    fun sendsTextContactAndPictures() {
        TestApp.login("13800001801")
        val suggest = Robolectric.buildActivity(SuggestActivity::class.java).setup().get()
        val content = suggest.findViewById<TextView>(R.id.et_content)
        val submit = suggest.findViewById<TextView>(R.id.tv_submit)
        assertFalse("submit usable before any text", submit.isClickable)
        // Whitespace-only text must keep submit unclickable, so blank feedback can never be sent.
        content.text = "  "
        assertFalse(submit.isClickable)
        content.text = "希望多些素菜"
        assertTrue(submit.isClickable)
        // The counter shows the length of the six-character text over the 200 limit, giving 6/200.
        assertEquals("6/200", suggest.findViewById<TextView>(R.id.tv_length).text.toString())
        suggest.findViewById<TextView>(R.id.et_phone_or_email).text = "a@b.example"

        // Two pictures from the album (the add tile opens it), each uploaded.
        TestApp.waitUntil("upload key") { UpdateImgUtils.mAliyunOssService != null }
        val grid = suggest.findViewById<RecyclerView>(R.id.rv_recycler_view)
        // With no picture chosen yet, position 0 is the add tile, and clicking its image starts
        // the album.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.iv_img).performClick()
        TestApp.waitUntil("album opened") { shadowOf(suggest).peekNextStartedActivityForResult() != null }
        val album = shadowOf(suggest).nextStartedActivityForResult
        val uris = listOf("dish.png", "food.png").map { Uri.fromFile(File(StubServer.dataDir(), it)) }
        // Both URIs travel in ClipData, the multi-select result form, with the first as the root
        // item and the second added.
        val picked = Intent().apply { clipData = ClipData.newRawUri("", uris[0]).apply { addItem(ClipData.Item(uris[1])) } }
        shadowOf(suggest).receiveResult(album.intent, Activity.RESULT_OK, picked)
        TestApp.waitUntil("pictures uploaded") { suggest.picture.isNotEmpty() }
        // picture is a comma-joined string of uploaded URLs. Two distinct entries mean each file
        // was uploaded on its own.
        val urls = suggest.picture.split(",")
        assertEquals(2, urls.toSet().size)
        val stored = TestApp.server.objects()
        // Each URL must sit under the stub's meishi-oss/feedback/ path. Its key, the part after
        // meishi-oss/, must be among the objects the server stored.
        urls.forEach { assertTrue(it, it.startsWith(TestApp.server.url + "meishi-oss/feedback/") && stored.containsKey(it.substringAfter("meishi-oss/"))) }
        // After two picks the adapter holds three entries, so one entry remains besides the two
        // pictures.
        assertEquals(3, suggest.imageAdapter!!.data.size)

        submit.performClick()
        // A successful send finishes the activity, so isFinishing marks that the request
        // completed.
        TestApp.waitUntil("sent") { suggest.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val sent = TestApp.server.proposals().last()
        // The last proposal holds the email in its phone field, along with the text and the same
        // comma-joined picture string.
        assertEquals(listOf("a@b.example", "希望多些素菜", suggest.picture), listOf(sent.phone, sent.content, sent.picture))
    }
}
