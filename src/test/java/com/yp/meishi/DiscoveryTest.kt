/*
 * Checks the discovery page of the home tab. Its header banner and categories must match the home
 * data, and load more must extend the hot list to the same 20 items one request returns. Taps on
 * the banner, a banner with a link and a list item must start the expected screens with the right
 * extras.
 */
package com.yp.meishi

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garleria.corelibrary.status.SwipeRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yp.meishi.ui.activity.MenuDetailsActivity
import com.yp.meishi.ui.fragment.DiscoveryFragment
import com.yp.meishi.ui.fragment.HomePageFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J5: home tab 发现 (DiscoveryFragment). */
@RunWith(RobolectricTestRunner::class)
class DiscoveryTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    @Test
    fun hotListHeaderPagingAndDetails() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val homePage = main.fragments[0] as HomePageFragment
        val discovery = homePage.fragments[1] as DiscoveryFragment
        assertEquals(1, homePage.requireView().findViewById<ViewPager>(R.id.vp_home).currentItem) // the home page opens on 发现
        val home = TestApp.api.homeData().blockingFirst().data
        val header = discovery.discoveryHeader
        val banner = header.findViewById<ViewPager>(R.id.vp_banner)
        val categories = header.findViewById<RecyclerView>(R.id.rv_category)
        TestApp.waitUntil("first page and header") {
            // 10 is the size of the first page; the next wait looks for growth past it.
            discovery.adapter.data.size == 10 && banner.adapter?.count == home.banner.size && categories.adapter!!.itemCount == home.category.size
        }
        val list = discovery.requireView().findViewById<SwipeRecyclerView>(R.id.rv_discovery)
        list.findViewById<SmartRefreshLayout>(R.id.base_refresh_layout).autoLoadMore()
        TestApp.waitUntil("second page") { discovery.adapter.data.size > 10 }
        // Two loaded pages must equal one getHotList(1, 20) call in order, so paging neither skips
        // nor repeats items.
        assertEquals(TestApp.api.getHotList(1, 20).blockingFirst().data.map { it.id }, discovery.adapter.data.map { it.id })

        // A banner and a list item open the recipe's details.
        banner.getChildAt(0).performClick()
        val fromBanner = shadowOf(main).nextStartedActivity
        assertEquals(MenuDetailsActivity::class.java.name, fromBanner.component!!.className)
        assertEquals(home.banner[0].item_id, fromBanner.getIntExtra("menuId", -1))
        // A banner with a link opens that page under the banner's title.
        com.yp.meishi.manager.JumpConfigManager.jumpByBanner(main, home.banner[0].copy(url = "http://m.cookbook.example/a.html"))
        val page = shadowOf(main).nextStartedActivity
        assertEquals(listOf("http://m.cookbook.example/a.html", home.banner[0].title), listOf(page.getStringExtra("url"), page.getStringExtra("title")))
        // Scrolling and idling first gets the holder bound, so the lookup below does not return
        // null. Adapter position 2 maps to data index 1.
        list.recyclerView.scrollToPosition(2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        list.recyclerView.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // position 0 is the header
        val fromList = shadowOf(main).nextStartedActivity
        assertEquals(MenuDetailsActivity::class.java.name, fromList.component!!.className)
        // The list item passes its item_id, not its id, as menuId.
        assertEquals(discovery.adapter.data[1].item_id, fromList.getIntExtra("menuId", -1))
        assertEquals(discovery.adapter.data[1].title, fromList.getStringExtra("title"))
    }
}
