/*
 * Exercises the classroom tab. Once the banner and the section list load, it checks the item-type
 * layout against the seeded courses. It then taps the banner, a big card, a row's right card and a
 * section's more link, and finally likes a recipe and pulls to refresh to see the new count.
 * Expected values come from direct API calls and the test server.
 */
package com.yp.meishi

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garleria.corelibrary.status.SwipeRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.stx.xhb.xbanner.XBanner
import com.yp.meishi.ui.activity.ClassRoomMenuListActivity
import com.yp.meishi.ui.activity.MenuDetailsActivity
import com.yp.meishi.ui.fragment.ClassRoomAdapter
import com.yp.meishi.ui.fragment.ClassRoomFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J7: the classroom tab (ClassRoomFragment). */
@RunWith(RobolectricTestRunner::class)
class ClassRoomTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    @Test
    fun bannerSectionsCardsRefreshAndMore() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_2).performClick()
        val fragment = main.fragments[1] as ClassRoomFragment
        val list = fragment.requireView().findViewById<SwipeRecyclerView>(R.id.sRecyclerView)
        val rv = list.recyclerView
        val adapter = rv.adapter as ClassRoomAdapter
        val banners = TestApp.api.getBanner().blockingFirst().data
        val courses = TestApp.api.getCourseIndex().blockingFirst().data
        val xBanner = fragment.requireView().findViewById<XBanner>(R.id.banner)
        TestApp.waitUntil("banner and sections") { adapter.data.isNotEmpty() && xBanner.realCount == banners.size }
        // The seed's courses hold 4, 2 and 2 recipes: header, big card, then rows of two (a lone leftover is not shown).
        assertEquals(listOf(0, 1, 2, 0, 1, 0, 1), adapter.data.map { it.itemType })
        assertEquals(courses.map { it.name }, adapter.data.mapNotNull { it.category?.name })
        // Flattening the non-null classRoom1 and classRoom2 of the first three items must give
        // recipes 0 to 2 of course 0 in order.
        assertEquals(courses[0].data.take(3).map { it.id }, adapter.data.take(3).flatMap { listOfNotNull(it.classRoom1, it.classRoom2) }.map { it.id })

        fun holder(pos: Int): View { // adapter position 0 is the banner header
            // Scrolling and then idling lets the RecyclerView bind the holder. Otherwise
            // findViewHolderForAdapterPosition can return null and the !! throws.
            rv.scrollToPosition(pos); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            return rv.findViewHolderForAdapterPosition(pos)!!.itemView
        }
        fun next(expected: Class<*>) = shadowOf(main).nextStartedActivity.also { assertEquals(expected.name, it.component!!.className) }
        xBanner.viewPager.getChildAt(0).performClick()
        assertEquals(banners[0].item_id, next(MenuDetailsActivity::class.java).getIntExtra("menuId", -1))
        holder(2).performClick()
        next(MenuDetailsActivity::class.java).run {
            assertEquals(courses[0].data[0].id, getIntExtra("menuId", -1))
            assertEquals(courses[0].data[0].type, getIntExtra("type", -1))
        }
        // Adapter position 3 is data index 2, the row, whose right card holds recipe 2 of course
        // 0.
        holder(3).findViewById<View>(R.id.card_right).performClick()
        assertEquals(courses[0].data[2].id, next(MenuDetailsActivity::class.java).getIntExtra("menuId", -1))
        // Position 4 is data index 3, the header of course 1, so its more link opens that course.
        holder(4).findViewById<View>(R.id.tv_more).performClick()
        next(ClassRoomMenuListActivity::class.java).run {
            assertEquals(courses[1].id, getIntExtra("categoryId", -1))
            assertEquals(courses[1].name, getStringExtra("title"))
        }

        // A pull to refresh reloads the sections: a new like shows on the big card.
        TestApp.login("13800007001")
        // The like is made through the API as a logged-in user, changing the server's count. The
        // refresh must then bring that count to the big card at data index 1.
        TestApp.api.good(courses[0].data[0].id, typeid = 0).blockingFirst()
        list.findViewById<SmartRefreshLayout>(R.id.base_refresh_layout).autoRefresh()
        val likes = TestApp.server.recipe(courses[0].data[0].id)!!.like_num.toString()
        TestApp.waitUntil("the refresh") { adapter.data[1].classRoom1!!.like_num.toString() == likes }
        assertEquals(likes, holder(2).findViewById<TextView>(R.id.tv_like).text.toString())
    }
}
