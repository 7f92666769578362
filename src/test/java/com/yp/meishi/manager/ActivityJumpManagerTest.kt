package com.yp.meishi.manager

import android.app.Activity
import android.content.Intent
import com.yp.meishi.TestApp
import com.yp.meishi.ui.activity.MenuDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** startMenuDetailsActivity: which recipe id, title and type the details page is opened with. */
@RunWith(RobolectricTestRunner::class)
class ActivityJumpManagerTest {
    @Test
    fun menuDetailsIdTitleAndTypeChoice() {
        TestApp.server
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun open(block: () -> Unit): Intent = block().let { shadowOf(activity).nextStartedActivity }
            .also { assertEquals(MenuDetailsActivity::class.java.name, it.component!!.className) }
        val menu = TestApp.api.getJpList(1).blockingFirst().data[0].copy(item_id = 5, id = 9, title = "菜", type = 2)

        // From an entity: item_id, else id, else the menuId argument; its title and type win over the arguments.
        open { ActivityJumpManager.startMenuDetailsActivity(activity, menu, menuId = 7, title = "别的", type = 1) }.run {
            assertEquals(5, getIntExtra("menuId", -1))
            assertEquals("菜", getStringExtra("title"))
            assertEquals(2, getIntExtra("type", -1))
        }
        assertEquals(9, open { ActivityJumpManager.startMenuDetailsActivity(activity, menu.copy(item_id = 0), 7) }.getIntExtra("menuId", -1))
        assertEquals(7, open { ActivityJumpManager.startMenuDetailsActivity(activity, menu.copy(item_id = 0, id = 0), 7) }.getIntExtra("menuId", -1))

        // Without an entity the arguments are used.
        open { ActivityJumpManager.startMenuDetailsActivity(activity, menuId = 7, title = "别的", type = 1) }.run {
            assertEquals(7, getIntExtra("menuId", -1))
            assertEquals("别的", getStringExtra("title"))
            assertEquals(1, getIntExtra("type", -1))
        }
    }
}
