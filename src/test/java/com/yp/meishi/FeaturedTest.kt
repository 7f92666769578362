/*
 * Exercises the featured page of the home tab. After switching to its tab, it checks the header
 * title, like count and categories against the API data, and that the categories are cached. Load
 * more must give the same 20 videos as one request. Taps on search, a category and a video then
 * start their screens, with the video tap passing its list index and caching the list.
 */
package com.yp.meishi

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garleria.corelibrary.status.SwipeRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.yp.meishi.entity.Category
import com.yp.meishi.manager.video.CacheConstantsDataUtils
import com.yp.meishi.ui.activity.MenuListActivity
import com.yp.meishi.ui.activity.SearchActivity
import com.yp.meishi.ui.activity.VideoPlayActivity
import com.yp.meishi.ui.fragment.FeaturedFragment
import com.yp.meishi.ui.fragment.HomePageFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J4: home tab 精选 (FeaturedFragment). */
@RunWith(RobolectricTestRunner::class)
class FeaturedTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    /**
     * Scrolls and idles first so the holder at pos is bound, since
     * findViewHolderForAdapterPosition returns null for unbound positions.
     */
    private fun click(rv: RecyclerView, pos: Int) {
        rv.scrollToPosition(pos)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    }

    @Test
    fun videoGridHeaderPagingAndLinks() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.fragments[0] as HomePageFragment
        val featured = home.fragments[0] as FeaturedFragment
        // The home page opens on 发现; its first tab 精选 shows this page.
        val tabs = home.requireView().findViewById<ViewGroup>(R.id.indicator).getChildAt(0) as ViewGroup
        assertEquals(listOf("精选", "发现", "最新"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        tabs.getChildAt(0).performClick()
        // The tab click changes pages through the pager, so the test polls its current item.
        TestApp.waitUntil("the 精选 page") { home.requireView().findViewById<ViewPager>(R.id.vp_home).currentItem == 0 }
        val adapter = featured.videoAdapter
        val header = featured.featuredHeaderView
        val mr = TestApp.api.homeData().blockingFirst().data.mr
        val categories = TestApp.api.getCaiPuCategory().blockingFirst().data.category
        TestApp.waitUntil("first page and header") {
            // The header title and the category list come from different API calls, so the wait
            // covers both, plus the first page, before asserting.
            adapter.data.size == 10 && header.findViewById<TextView>(R.id.tv_title).text == mr.title && header.adapter.data.isNotEmpty()
        }
        assertEquals(mr.good.toString(), header.findViewById<TextView>(R.id.tv_heart_count).text.toString())
        assertEquals(categories.map { it.name }, header.adapter.data.map { it.name })
        // The categories must also be stored in CacheConstantsDataUtils.allCategory, compared
        // whole with the API result.
        assertEquals(categories, CacheConstantsDataUtils.allCategory!!.category)

        // Load more appends page 2 after page 1.
        val list = featured.requireView().findViewById<SwipeRecyclerView>(R.id.rv_featured)
        list.findViewById<SmartRefreshLayout>(R.id.base_refresh_layout).autoLoadMore()
        TestApp.waitUntil("second page") { adapter.data.size > 10 }
        // One request for 20 videos must match the two loaded pages of ten, in order.
        assertEquals(TestApp.api.videoList(1, limit = 20).blockingFirst().data.map { it.id }, adapter.data.map { it.id })

        val shadowMain = shadowOf(main)
        header.findViewById<View>(R.id.cl_search).performClick()
        assertEquals(SearchActivity::class.java.name, shadowMain.nextStartedActivity.component!!.className)
        click(header.findViewById(R.id.rv_category), 1)
        val menuList = shadowMain.nextStartedActivity
        assertEquals(MenuListActivity::class.java.name, menuList.component!!.className)
        // The header's category list has no header of its own, so adapter position 1 maps to
        // categories[1].
        assertEquals(categories[1].id, menuList.getParcelableExtra<Category>("category")!!.id)
        click(list.recyclerView, 1 + 3) // the header is adapter position 0
        val play = shadowMain.nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, play.component!!.className)
        // The passed position is data index 3, not adapter position 4, and the whole loaded list
        // is placed in masterDatas.
        assertEquals(3, play.getIntExtra("position", -1))
        assertEquals(adapter.data, CacheConstantsDataUtils.masterDatas)
    }
}
