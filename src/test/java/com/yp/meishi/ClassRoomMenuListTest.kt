/*
 * Opens the course recipe list for the first course returned by getCourseIndex. It checks the
 * first page against the server's seeded recipes of that course, then triggers load more and
 * checks that page 2 adds nothing.
 */
package com.yp.meishi

import com.garleria.corelibrary.status.SwipeRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import android.content.Intent
import com.yp.meishi.ui.activity.ClassRoomMenuListActivity
import com.yp.meishi.ui.fragment.MenuGridItemFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J25: ClassRoomMenuListActivity lists the recipes of one course category, page by page. */
@RunWith(RobolectricTestRunner::class)
class ClassRoomMenuListTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    @Test
    fun listsCourseRecipesPaged() {
        val course = TestApp.api.getCourseIndex().blockingFirst().data[0]
        val intent = Intent(RuntimeEnvironment.getApplication(), ClassRoomMenuListActivity::class.java)
            .putExtra("categoryId", course.id).putExtra("title", course.name)
        val activity = Robolectric.buildActivity(ClassRoomMenuListActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<MenuGridItemFragment>().single()
        TestApp.waitUntil("the course's recipes") { page.adapter.data.isNotEmpty() }
        // Scans recipe ids 1 to 100 on the server, drops those for which recipe returns null, and
        // keeps those whose course matches.
        val expected = TestApp.server.run { (1..100).mapNotNull { recipe(it) } }.filter { it.course == course.id }.map { it.id }
        // Both sides are sorted, so only membership is checked, not the order the page shows.
        assertEquals(expected.sorted(), page.adapter.data.map { it.id }.sorted())
        assertTrue(TestApp.texts(activity.window.decorView).containsAll(listOf(course.name) + page.adapter.data.map { it.title }))

        // The next page holds nothing more, so the list stays as it is.
        page.requireView().findViewById<SwipeRecyclerView>(R.id.rv_menu).findViewById<SmartRefreshLayout>(R.id.base_refresh_layout).autoLoadMore()
        // Waiting for page to reach 2 shows the second request has finished, after which the size
        // must be unchanged.
        TestApp.waitUntil("page 2") { page.page == 2 }
        assertEquals(expected.size, page.adapter.data.size)
    }
}
