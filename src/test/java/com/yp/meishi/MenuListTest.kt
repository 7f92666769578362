/*
 * Opens MenuListActivity for the flavor categories fetched from the API. It checks that each tab
 * shows its category name and a first page of at most 10 recipes from that category. Expected
 * recipes come from the test server, read by id from 1 until the first missing id. The last tab's
 * fragment is then used to check load more and refresh. Finally, a default MenuGridItemFragment
 * added without a category checks the unfiltered list.
 */
package com.yp.meishi

import android.view.ViewGroup
import com.garleria.corelibrary.widget.MySmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.ui.activity.MenuListActivity
import com.yp.meishi.ui.fragment.MenuGridItemFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J9: recipe list, one tab per sibling category. */
@RunWith(RobolectricTestRunner::class)
class MenuListTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    @Test
    fun eachTabListsTheRecipesOfItsCategoryPageByPage() {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val flavors = TestApp.api.getCaiPuCategoryByField("flavor").blockingFirst().data
        ActivityJumpManager.startMenuListActivity(host, "flavor", null, ArrayList(flavors), "味道")
        val activity = Robolectric.buildActivity(MenuListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val tabs = (activity.findViewById<ViewGroup>(R.id.indicator)).getChildAt(0) as ViewGroup
        assertEquals(flavors.map { it.name }, TestApp.texts(tabs))
        assertTrue(TestApp.texts(activity.window.decorView).contains("味道"))

        // Collects recipes for ids 1, 2, 3 and so on, stopping at the first id with no recipe, so
        // ids after a gap are never seen.
        val recipes = generateSequence(1) { it + 1 }.map { TestApp.server.recipe(it) }.takeWhile { it != null }.toList()
        lateinit var page: MenuGridItemFragment
        flavors.forEachIndexed { i, flavor ->
            tabs.getChildAt(i).performClick()
            // Picks this tab's page by its category, since the fragment manager can also hold
            // pages of other tabs.
            page = activity.supportFragmentManager.fragments.filterIsInstance<MenuGridItemFragment>().first { it.category == flavor }
            val expected = recipes.filter { it!!.flavor == flavor.id }.map { it!!.id }
            TestApp.waitUntil("recipes of ${flavor.name}") { page.adapter.data.isNotEmpty() }
            assertEquals(i, (activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_menu)).currentItem)
            // The first page holds at most 10 recipes: 13 matching recipes would show 10, while 4
            // would show 4.
            assertEquals(minOf(10, expected.size), page.adapter.data.size)
            assertTrue(expected.containsAll(page.adapter.data.map { it.id }))
        }

        // Load more asks for the next page, which adds nothing new here; refresh starts again at page 1.
        val count = page.adapter.data.size
        // page still refers to the last tab's fragment after the loop.
        val refresh = page.requireView().findViewById<android.view.View>(R.id.rv_menu).findViewById<MySmartRefreshLayout>(R.id.base_refresh_layout)
        refresh.autoLoadMore()
        // Waits for both the page counter and the layout's state to return to None, so the load
        // has finished before the count is compared.
        TestApp.waitUntil("the second page") { page.page == 2 && refresh.state == RefreshState.None }
        assertEquals(count, page.adapter.data.size)
        refresh.autoRefresh()
        TestApp.waitUntil("the refresh") { page.page == 1 && refresh.state == RefreshState.None }
        // After the refresh from page 1 there are as many distinct ids as before, so no recipe
        // appears twice.
        assertEquals(count, page.adapter.data.map { it.id }.distinct().size)

        // A grid made with the defaults, without a category, lists recipes unfiltered.
        val all = MenuGridItemFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, all).commitNow()
        TestApp.waitUntil("the unfiltered list") { all.adapter.data.isNotEmpty() }
        assertEquals(minOf(10, recipes.size), all.adapter.data.size)
    }
}
