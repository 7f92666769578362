/*
 * Likes the first recipe and collects the second recipe of the newest list through the API, then
 * opens MainActivity. It checks that NewestFragment shows the same ten recipes in the same order,
 * with counts matching the server. Red icons must appear only for that like and that collect.
 * Clicking the second row opens MenuDetailsActivity with that recipe's menuId.
 */
package com.yp.meishi

import android.os.Looper
import android.widget.TextView
import com.garleria.corelibrary.status.SwipeRecyclerView
import com.yp.meishi.ui.activity.MenuDetailsActivity
import com.yp.meishi.ui.fragment.HomePageFragment
import com.yp.meishi.ui.fragment.NewestFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J6: home tab 最新 (NewestFragment). */
@RunWith(RobolectricTestRunner::class)
class NewestTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    @Test
    fun newestListShowsMarksAndCountsAndOpensDetails() {
        TestApp.login("13800006001")
        val newest = TestApp.api.getJpList(1).blockingFirst().data
        TestApp.api.good(newest[0].id, typeid = 0).blockingFirst()
        TestApp.api.collect(0, newest[1].id).blockingFirst()

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // NewestFragment is taken from the home tab's fragment list at index 2.
        val fragment = (main.fragments[0] as HomePageFragment).fragments[2] as NewestFragment
        TestApp.waitUntil("the newest list") { fragment.adapter.data.size == 10 }
        assertEquals(newest.map { it.id }, fragment.adapter.data.map { it.id })
        val rv = fragment.requireView().findViewById<SwipeRecyclerView>(R.id.rv_newest).recyclerView
        // Adapter position i + 1 holds item i. The row is scrolled into view and the looper idled
        // for 100 ms so that its view holder exists.
        fun row(i: Int) = rv.run { scrollToPosition(i + 1); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); findViewHolderForAdapterPosition(i + 1)!!.itemView }
        fun icon(tv: TextView) = shadowOf(tv.compoundDrawables[0]).createdFromResId
        for (i in 0..1) {
            val stored = TestApp.server.recipe(newest[i].id)!!
            val ting = row(i).findViewById<TextView>(R.id.tv_ting)
            val collect = row(i).findViewById<TextView>(R.id.tv_collect)
            assertEquals(stored.like_num.toString(), ting.text.toString())
            assertEquals(stored.collect_num.toString(), collect.text.toString())
            // Only row 0 was liked and only row 1 collected, so each icon is red in one of the two
            // rows and plain in the other.
            assertEquals(if (i == 0) R.drawable.icon_heart_red_small else R.drawable.icon_heart_small, icon(ting))
            assertEquals(if (i == 1) R.drawable.icon_start_red_small else R.drawable.icon_start_smll, icon(collect))
        }

        row(1).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(MenuDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(newest[1].id, next.getIntExtra("menuId", -1))
    }
}
