package com.yp.meishi

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.ui.activity.FoodDetailsActivity
import com.yp.meishi.ui.activity.MenuDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** J11: ingredient detail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class FoodDetailsTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    @Test
    fun showsDescriptionTabsAndRelatedRecipes() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val food = TestApp.api.getShicaiDetails(7).blockingFirst().data
        ActivityJumpManager.startFoodDetailsActivity(host, 7, food.data.name)
        val controller = Robolectric.buildActivity(FoodDetailsActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val activity = controller.get()
        val screen = activity.window.decorView
        val tabs = (activity.findViewById<ViewGroup>(R.id.indicator)).getChildAt(0) as ViewGroup
        assertEquals(listOf("营养功效", "推荐做法"), TestApp.texts(tabs))

        // First tab: name, alias, the intro row and one row per nature entry.
        val nature = listOf(food.data.name, "(${food.data.alias})", "简介：${food.data.info}") + food.nature.flatMap { listOf(it.name, it.value) }
        TestApp.waitUntil("the description") { TestApp.texts(screen).containsAll(nature) }

        // Second tab: the recipes that use the ingredient; a tap opens one.
        assertTrue(food.relevant.isNotEmpty())
        tabs.getChildAt(1).performClick()
        // The pager scrolls in its draw pass, which the host never runs: let the animation time
        // pass, then draw once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<ViewPager>(R.id.vp_food).computeScroll()
        TestApp.waitUntil("related recipes") { TestApp.texts(screen).containsAll(food.relevant.map { it.title }) }
        val page = activity.foodDetailsFragment2
        page.adapter.getViewByPosition(page.adapter.headerLayoutCount, R.id.tv_title)!!.let { (it.parent as ViewGroup).performClick() }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MenuDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(food.relevant[0].id, next.getIntExtra("menuId", -1))

        // Recreated, as on turning the device, the screen fills the pages it restores (the second one is on show).
        controller.recreate()
        TestApp.waitUntil("related recipes again") { TestApp.texts(controller.get().window.decorView).containsAll(food.relevant.map { it.title }) }
    }
}
