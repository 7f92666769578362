package com.yp.meishi.ui.fragment

import android.app.Activity
import com.yp.meishi.TestApp
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.ui.activity.MenuListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The categoryType of a recipe list picks the getMenuList filter its category id goes into. */
@RunWith(RobolectricTestRunner::class)
class MenuGridItemFragmentTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    @Test
    fun eachCategoryTypeFiltersByItsOwnField() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recipes = generateSequence(1) { it + 1 }.map { TestApp.server.recipe(it) }.takeWhile { it != null }.map { it!! }.toList()
        // The recipe field each categoryType must select by; degree ids travel in the category field.
        val fields = mapOf<String, (backend.Recipe) -> Int>("category" to { it.category }, "caixi" to { it.caixi },
            "time" to { it.time }, "flavor" to { it.flavor }, "degree" to { it.degree }, "way" to { it.way })
        for ((type, field) in fields) {
            val category = TestApp.api.getCaiPuCategoryByField(type).blockingFirst().data.maxByOrNull { c -> recipes.count { field(it) == c.id } }!!
            ActivityJumpManager.startMenuListActivity(host, type, category)
            val list = Robolectric.buildActivity(MenuListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            val page = list.supportFragmentManager.fragments.filterIsInstance<MenuGridItemFragment>().single()
            TestApp.waitUntil("the $type list") { page.adapter.data.isNotEmpty() }
            val expected = recipes.filter { field(it) == category.id }.map { it.id }
            assertTrue(expected.size > 1)
            assertEquals(type, minOf(10, expected.size), page.adapter.data.size)
            assertTrue(type, expected.containsAll(page.adapter.data.map { it.id }))
        }
    }
}
