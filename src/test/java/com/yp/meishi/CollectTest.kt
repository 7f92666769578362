/*
 * Seeds one user's collects, likes and own uploads through the API. It then opens CollectActivity
 * once per type and checks that the video and recipe tabs list exactly what was seeded for that
 * type. Each pass builds a new activity with the type extra.
 */
package com.yp.meishi

import android.content.Intent
import com.yp.meishi.ui.activity.CollectActivity
import com.yp.meishi.ui.fragment.MenuFragment
import com.yp.meishi.ui.fragment.VideoFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J16: collected (1), published (2) and liked (3) recipes and videos, in two tabs. */
@RunWith(RobolectricTestRunner::class)
class CollectTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    @Test
    fun eachTypeListsItsRecipesAndVideos() {
        val phone = "13800001601"
        TestApp.login(phone)
        val api = TestApp.api
        // By the expected map below, these calls leave recipe 1 and video 2 collected, and recipe
        // 3 and video 4 liked.
        api.collect(0, 1).blockingFirst(); api.collect(3, 2).blockingFirst()
        api.good(3, 0).blockingFirst(); api.good(4, 3).blockingFirst()
        api.putVideo(mapOf("title" to "我的视频", "category" to "1", "picture" to "files/cover.png", "video" to "files/clip.mp4")).blockingFirst()
        api.putCook(mutableMapOf("title" to "我的菜", "content" to "好吃", "picture" to "files/dish.png", "category" to 1,
            "shicai" to "[{\"name\":\"鸡蛋\",\"measure\":\"2个\"}]", "step" to "[{\"content\":\"炒\",\"pic\":\"\"}]")).blockingFirst()
        // The server's own record is checked before any screen is opened.
        assertEquals(listOf(1), TestApp.server.collected(phone, false))

        val server = TestApp.server
        // Keys are the type extra. Each value pairs the expected video titles with the expected
        // recipe titles, the published ones being those just uploaded.
        val expected = mapOf(
            1 to (listOf(server.video(2)!!.title) to listOf(server.recipe(1)!!.title)),
            2 to (listOf("我的视频") to listOf("我的菜")),
            3 to (listOf(server.video(4)!!.title) to listOf(server.recipe(3)!!.title)))
        for ((type, lists) in expected) {
            val intent = Intent(RuntimeEnvironment.getApplication(), CollectActivity::class.java).putExtra("type", type)
            val screen = Robolectric.buildActivity(CollectActivity::class.java, intent).setup().get()
            val fragments = screen.supportFragmentManager.fragments
            val videos = fragments.filterIsInstance<VideoFragment>().single().adapter
            val menus = fragments.filterIsInstance<MenuFragment>().single().adapter
            // Both tabs load asynchronously. Waiting until both are non-empty avoids asserting on
            // a half-loaded screen.
            TestApp.waitUntil("type $type lists") { videos.data.isNotEmpty() && menus.data.isNotEmpty() }
            assertEquals(lists.first, videos.data.map { it.title })
            assertEquals(lists.second, menus.data.map { it.title })
            assertTrue(TestApp.texts(screen.window.decorView).containsAll(listOf("视频", "菜谱", lists.first[0])))
        }
    }
}
