package com.yp.meishi

import android.app.Activity
import com.garleria.corelibrary.utils.ShareUtils
import com.garleria.corelibrary.widget.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J23: share. */
@RunWith(RobolectricTestRunner::class)
class ShareDialogTest {
    @Test
    fun eachPlatformSharesAWebCardAndReportsIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val reported = ArrayList<SHARE_MEDIA>()
        val listener = object : ShareDialog.ShareListener() {
            override fun onResult(share_media: SHARE_MEDIA) { reported.add(share_media) }
        }
        val buttons = listOf(R.id.tv_wechat to SHARE_MEDIA.WEIXIN, R.id.tv_wechat_pyq to SHARE_MEDIA.WEIXIN_CIRCLE,
            R.id.tv_qq to SHARE_MEDIA.QQ, R.id.tv_zone to SHARE_MEDIA.QZONE)
        for ((button, platform) in buttons) {
            ShareUtils.share(activity, "番茄炒蛋", "酸甜开胃", "http://m.cookbook.example/caipu/doc/1.html", "http://img.example/1.png", listener)
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<android.view.View>(button).performClick()
            val shared = ShareAction.getLastShared()
            val web = shared.media.single() as UMWeb
            assertEquals(platform, shared.platform)
            assertSame(activity, shared.activity)
            assertEquals(listOf("http://m.cookbook.example/caipu/doc/1.html", "番茄炒蛋", "酸甜开胃", "http://img.example/1.png"),
                listOf(web.url, web.title, web.description, web.thumb.url))
            assertEquals(platform, reported.last())
            assertFalse(dialog.isShowing)
        }
        assertEquals(buttons.map { it.second }, reported)

        // Without a digest the card gets the app's default description; cancel shares nothing.
        ShareUtils.share(activity, "红烧肉", null, "http://m.cookbook.example/caipu/video/2.html", null, listener)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_qq).performClick()
        val web = ShareAction.getLastShared().media.single() as UMWeb
        assertEquals(listOf("红烧肉", "大厨日记", null), listOf(web.title, web.description, web.thumb))
        ShareUtils.share(activity, "红烧肉", null, "http://m.cookbook.example/caipu/video/2.html", null, listener)
        val dialog = ShadowDialog.getLatestDialog()
        val last = ShareAction.getLastShared()
        dialog.findViewById<android.view.View>(R.id.tv_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertSame(last, ShareAction.getLastShared())
        assertEquals(5, reported.size)

        // A title set before showing heads the dialog; a share that fails is reported as an error only.
        val failed = ArrayList<SHARE_MEDIA>()
        val titled = ShareDialog(activity, object : ShareDialog.ShareListener() {
            override fun onResult(share_media: SHARE_MEDIA) { reported.add(share_media) }
            override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) { failed.add(share_media) }
        })
        titled.setTitle("分享到")
        titled.show()
        val head = titled.findViewById<android.widget.TextView>(R.id.tv_title)!!
        assertEquals("分享到" to android.view.View.VISIBLE, head.text.toString() to head.visibility)
        titled.findViewById<android.view.View>(R.id.tv_qq)!!.performClick()
        assertEquals(listOf(SHARE_MEDIA.QQ), failed)
        assertEquals(5, reported.size)
    }
}
