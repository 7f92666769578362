/*
 * Opens MenuDetailsActivity through ActivityJumpManager for recipes kept by the test server and
 * checks what the detail screen shows. On the same screen it tests the step picture that opens
 * PictureBrowseActivity, and like and collect. Those two first send a logged-out user to
 * LoginActivity; after login they flip their icons and change the server's lists. The share dialog
 * is checked last. A second recipe without video_path checks that the player stays hidden. The
 * very tall screen qualifier lets the recycler view lay out its rows so the test can reach them by
 * child index.
 */
package com.yp.meishi

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garleria.corelibrary.status.SwipeRecyclerView
import com.garleria.corelibrary.widget.ShareDialog
import com.yp.meishi.entity.Buzhou
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.ui.activity.MenuDetailsActivity
import com.yp.meishi.ui.activity.PictureBrowseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** J10: recipe detail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class MenuDetailsTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    /**
     * Starts the details screen with the exact intent the jump manager built. It then waits until
     * the data has arrived and its title is on screen.
     */
    private fun open(id: Int, type: Int): MenuDetailsActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityJumpManager.startMenuDetailsActivity(host, menuId = id, type = type)
        val details = Robolectric.buildActivity(MenuDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        TestApp.waitUntil("recipe $id") { details.mData != null && TestApp.texts(details.window.decorView).contains(details.mData!!.title) }
        return details
    }

    /**
     * Resource id that the start compound drawable was created from, which tells the on icon from
     * the off icon.
     */
    private fun icon(view: TextView) = shadowOf(view.compoundDrawablesRelative[0]).createdFromResId

    @Test
    fun showsTheRecipeAndLikesCollectsSharesIt() {
        val r = TestApp.server.recipe(2)!!
        val d = open(r.id, r.type)
        val data = d.mData!!
        val shown = TestApp.texts(d.window.decorView)
        assertEquals(r.title, data.title)
        assertTrue(shown.containsAll(listOf(data.user.name) + (data.zhushi + data.fushi + data.seasoning).map { it.name }))
        // Steps are shown numbered from 1 with a 、 separator; for example, the first step appears
        // as "1、" followed by its content.
        assertTrue(shown.containsAll(data.buzhou.mapIndexed { i, s -> "${i + 1}、${s.content}" } + data.tj.map { it.title }))
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.videoPlayer).visibility)

        // A step picture opens the picture browser on that step.
        val list = d.findViewById<SwipeRecyclerView>(R.id.srv_recycler_view).recyclerView
        // Starts from child 1 and picks the first row whose first text is the section title 烹饪步骤.
        val steps = (1 until list.childCount).map { list.getChildAt(it) }.first { TestApp.texts(it).first() == "烹饪步骤" }
        // Child 1 of the step list is the second step, so the browser gets position 1 and shows
        // 第2步.
        steps.findViewById<RecyclerView>(R.id.rv_recycler_container_view).getChildAt(1).findViewById<View>(R.id.iv_cover).performClick()
        val browse = shadowOf(d).nextStartedActivity
        assertEquals(PictureBrowseActivity::class.java.name, browse.component!!.className)
        assertEquals(1, browse.getIntExtra("position", -1))
        assertEquals(data.buzhou.map { it.content }, (browse.getSerializableExtra("buZhouList") as List<*>).map { (it as Buzhou).content })
        val picture = Robolectric.buildActivity(PictureBrowseActivity::class.java, browse).setup().get()
        assertTrue(TestApp.texts(picture.window.decorView).contains("第2步（共${data.buzhou.size}步）"))

        // Like and collect ask for login first, then flip their icons and reach the stub.
        val like = d.findViewById<TextView>(R.id.tvLike)
        val collect = d.findViewById<TextView>(R.id.tvCollect)
        like.performClick()
        // While logged out, a like opens LoginActivity instead of changing anything.
        assertEquals("com.yp.meishi.ui.activity.LoginActivity", shadowOf(d).nextStartedActivity.component!!.className)
        val phone = "13800010010"
        TestApp.login(phone)
        like.performClick()
        collect.performClick()
        TestApp.waitUntil("like and collect") { icon(like) == R.drawable.icon_detail_bottom_like_on && icon(collect) == R.drawable.icon_detail_bottom_collect_on }
        assertEquals(listOf(r.id), TestApp.server.liked(phone, false))
        assertEquals(listOf(r.id), TestApp.server.collected(phone, false))
        // A second like toggles the like off and removes the recipe from the server's liked list.
        like.performClick()
        TestApp.waitUntil("unlike") { icon(like) == R.drawable.icon_detail_bottom_like }
        assertEquals(emptyList<Int>(), TestApp.server.liked(phone, false))

        d.findViewById<View>(R.id.tvShare).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ShareDialog && ShadowDialog.getLatestDialog().isShowing)

        // Without video_path the player stays hidden.
        val plain = open(1, TestApp.server.recipe(1)!!.type)
        assertEquals(View.GONE, plain.findViewById<View>(R.id.videoPlayer).visibility)
    }
}
