/*
 * Walks the vertical short-video pager: opening it at the third video, full screen and back,
 * liking and collecting while logged in, and loading a second page. The test fills masterDatas the
 * way FeaturedFragment does, since the position in ActivityJumpManager's intent indexes into that
 * list. The mobile-data prompt is answered with continue first, because playback waits on it.
 * Later checks compare the visible texts, the stub's counts and the adapter's data against fresh
 * API calls.
 */
package com.yp.meishi

import android.app.Activity
import android.content.DialogInterface
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garleria.corelibrary.status.SwipeRecyclerView
import com.garleria.corelibrary.widget.MySmartRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.manager.video.CacheConstantsDataUtils
import com.yp.meishi.manager.video.VideoAdapter
import com.yp.meishi.ui.activity.VideoPlayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J13: short videos in a vertical pager; like and collect; load-more. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayTest {
    @Before
    fun setUp() {
        // Touching the stub before any request makes the API calls below reach it.
        TestApp.server
    }

    @Test
    fun pagerShowsVideosLikeCollectAndLoadMore() {
        // As FeaturedFragment does: its list becomes masterDatas and the tapped (third) item opens the player.
        CacheConstantsDataUtils.masterDatas = TestApp.api.videoList(1).blockingFirst().data.toMutableList()
        // Index 2 matches the position passed to startVideoPlayActivity, so shown is the video
        // expected on screen.
        val shown = CacheConstantsDataUtils.masterDatas[2]
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityJumpManager.startVideoPlayActivity(host, 2, 1, "App.Shortv.Videolist")
        // The player is built from the intent the host tried to start, so the extras set by
        // ActivityJumpManager reach it as they are.
        val activity = Robolectric.buildActivity(VideoPlayActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Robolectric's network is mobile: the first open asks before playing; go on.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.waitUntil("playback") { GSYVideoManager.instance().isPlaying }
        val list = activity.findViewById<SwipeRecyclerView>(R.id.recycler_view)
        val pager: RecyclerView = list.recyclerView
        // Waiting for the tapped video's title among the visible texts shows the pager opened at
        // position 2, not at the first video.
        TestApp.waitUntil("the tapped video") { TestApp.texts(activity.window.decorView).contains(shown.title) }
        // Page 1 of the stub list gives ten videos before any load-more.
        assertEquals(10, pager.adapter!!.itemCount)
        assertTrue(TestApp.texts(activity.window.decorView).contains(shown.user.name))

        // Full screen and back: the page's player plays on.
        val player = pager.getChildAt(0).findViewById<com.yp.meishi.manager.video.SampleVideo>(R.id.videoView)
        // Entering full screen and clearing it must leave this same player as the manager's
        // current one, still playing.
        player.startWindowFullscreen(activity, true, true).clearFullscreenLayout()
        assertTrue(GSYVideoManager.instance().isPlaying)
        assertSame(player, GSYVideoManager.instance().player)

        val phone = "13800013013"
        TestApp.login(phone)
        // Child 0 is the page whose player was checked above, and the like and collect controls
        // are read from it.
        val page = pager.getChildAt(0)
        // Counts are read from the server before clicking, so each must rise by exactly one.
        val likeNum = TestApp.server.video(shown.id)!!.like_num
        val collectNum = TestApp.server.video(shown.id)!!.collect_num
        page.findViewById<ImageView>(R.id.iv_fabulous).performClick()
        page.findViewById<ImageView>(R.id.iv_paly_sc).performClick()
        // Both the liked and collected lists for this phone must contain exactly this video's id.
        TestApp.waitUntil("like and collect") { TestApp.server.liked(phone, true) == listOf(shown.id) && TestApp.server.collected(phone, true) == listOf(shown.id) }
        // The page's count texts must show one more than the counts read before clicking.
        TestApp.waitUntil("the counts on screen") {
            page.findViewById<TextView>(R.id.tv_zan_num).text == "${likeNum + 1}" &&
                page.findViewById<TextView>(R.id.tv_collection).text == "${collectNum + 1}"
        }
        assertEquals(likeNum + 1, TestApp.server.video(shown.id)!!.like_num)
        assertEquals(collectNum + 1, TestApp.server.video(shown.id)!!.collect_num)
        // Liking and collecting switch the icons to the red heart and red collect drawables.
        assertEquals(R.drawable.icon_heart_red, shadowOf(page.findViewById<ImageView>(R.id.iv_fabulous).drawable).createdFromResId)
        assertEquals(R.drawable.icon_collect_red, shadowOf(page.findViewById<ImageView>(R.id.iv_paly_sc).drawable).createdFromResId)

        // Pulling up loads page 2, appended after the first ten.
        list.findViewById<MySmartRefreshLayout>(R.id.base_refresh_layout).autoLoadMore()
        // More than ten items means page 2 has arrived.
        TestApp.waitUntil("page 2") { pager.adapter!!.itemCount > 10 }
        // Page 1 with limit 20 lists the expected ids in order. Matching them shows page 2 was
        // appended after the first ten, with no gaps or repeats.
        val all = TestApp.api.videoList(1, limit = 20).blockingFirst().data.map { it.id }
        assertEquals(all, (pager.adapter as VideoAdapter).data.map { it.id })
    }
}
