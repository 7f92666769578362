/*
 * Walks a logged-in user through the profile editor. Picking an avatar goes from album to crop
 * screen to upload, and the birthday comes from the date picker dialog. Saving with an empty
 * nickname or description shows a toast, while a full save updates both the server record and the
 * cached user. Results of started activities are fed back by hand through the shadow activity.
 */
package com.yp.meishi

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import backend.StubServer
import com.garleria.corelibrary.manager.UserManager
import com.yp.meishi.ui.activity.EditUserInfoActivity
import com.yp.meishi.ui.activity.ImageCropActivity
import com.yp.meishi.utils.osshelp.UpdateImgUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J17: avatar picked, cropped and uploaded; birthday picked; saved and refreshed; empty fields refused. */
@RunWith(RobolectricTestRunner::class)
class EditUserInfoTest {
    @Before
    fun setUp() {
        TestApp.server
        TestApp.grantAlbumPermissions()
    }

    /**
     * Lists a view and all its descendants depth-first, parent before children, so dialog widgets
     * can be found by type.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun avatarBirthdayAndSave() {
        val phone = "13800001701"
        TestApp.login(phone)
        val edit = Robolectric.buildActivity(EditUserInfoActivity::class.java).setup().get()
        val name = edit.findViewById<TextView>(R.id.et_name)
        val desc = edit.findViewById<TextView>(R.id.et_desc)
        val save = edit.findViewById<TextView>(R.id.tv_right)
        assertEquals("用户1701", name.text.toString())

        // Avatar: the album's result goes to the crop screen, whose result is uploaded.
        TestApp.waitUntil("upload key") { UpdateImgUtils.mAliyunOssService != null }
        edit.findViewById<View>(R.id.iv_avatar).performClick()
        TestApp.waitUntil("album opened") { shadowOf(edit).peekNextStartedActivityForResult() != null }
        val album = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.action)
        // Hands back a file from the stub server's data directory as the album's pick, which makes
        // the editor start the crop screen.
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(StubServer.dataDir(), "avatar.png"))))
        val cropIntent = shadowOf(edit).nextStartedActivityForResult
        assertEquals(ImageCropActivity::class.java.name, cropIntent.intent.component!!.className)
        val crop = Robolectric.buildActivity(ImageCropActivity::class.java, cropIntent.intent).setup().get()
        crop.findViewById<View>(R.id.tv_right).performClick()
        assertTrue(crop.isFinishing)
        // The crop activity was built separately, so its result code and intent are delivered to
        // the editor by hand.
        shadowOf(edit).receiveResult(cropIntent.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        TestApp.waitUntil("avatar uploaded") { edit.headPortraitStr != null }
        // The avatar URL sits under the server's meishi-oss/ path. The rest of it is the object
        // key, which must start with avatar/ and hold non-empty bytes on the server.
        val key = edit.headPortraitStr!!.removePrefix(TestApp.server.url + "meishi-oss/")
        assertTrue(key, key.startsWith("avatar/") && TestApp.server.objects().getValue(key).bytes.isNotEmpty())

        // Birthday from the date picker.
        edit.findViewById<View>(R.id.ll_birthday).performClick()
        val dialog = all(ShadowDialog.getLatestDialog().window!!.decorView)
        // Destructuring takes the first three NumberPickers in traversal order as year, month and
        // day.
        val (year, month, day) = dialog.filterIsInstance<NumberPicker>()
        year.value = 1995; month.value = 6; day.value = 9
        dialog.filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
        // Month 6 and day 9 are shown zero-padded as 06 and 09.
        assertEquals("1995-06-09", edit.findViewById<TextView>(R.id.tv_birthday).text.toString())

        // Empty nickname or description refused.
        name.text = ""
        save.performClick()
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast())
        name.text = "新名字"; desc.text = ""
        save.performClick()
        assertEquals("简介不能为空", ShadowToast.getTextOfLatestToast())

        desc.text = "爱做饭"
        save.performClick()
        // Waiting on the cached user shows the save has been followed by a refresh. The server
        // record is then read directly.
        TestApp.waitUntil("user refreshed") { UserManager.getUserInfo()!!.nickname == "新名字" }
        val user = TestApp.server.user(phone)!!
        assertEquals(listOf("新名字", "爱做饭", "1995-06-09", edit.headPortraitStr), listOf(user.nickname, user.description, user.birthday, user.headimgurl))
        assertEquals(edit.headPortraitStr, UserManager.getUserInfo()!!.headimgurl)
    }
}
