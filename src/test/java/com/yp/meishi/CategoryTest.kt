/*
 * Drives MainActivity's category tab against the test server and compares the texts each list
 * shows with what the same API returns when called directly. The recipe side checks the group
 * list, switches groups and opens a recipe list. The ingredient side does the same by catalog and
 * opens an ingredient's details. Screens load asynchronously, so every check first polls with
 * waitUntil.
 */
package com.yp.meishi

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garleria.corelibrary.status.SwipeRecyclerView
import com.yp.meishi.entity.Category
import com.yp.meishi.ui.activity.FoodDetailsActivity
import com.yp.meishi.ui.activity.MenuListActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J8: categories (CategoryFragment in MainActivity's third tab). */
@RunWith(RobolectricTestRunner::class)
class CategoryTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    /**
     * The holder must already be laid out. A position with no bound holder makes the !! throw.
     */
    private fun tap(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun recipeAndIngredientCategoriesOpenTheirPages() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_3).performClick()
        val page = main.fragments[2].requireView()
        // Expected values come from calling the API directly, so the asserts follow whatever the
        // server's data are rather than fixed texts.
        val groups = TestApp.api.getCategory().blockingFirst().data
        val left = page.findViewById<RecyclerView>(R.id.recyclerView_category1_left)
        val right = page.findViewById<SwipeRecyclerView>(R.id.recyclerView_category1_right).recyclerView
        val first = TestApp.api.getCaiPuCategoryByField(groups[0].field).blockingFirst().data
        // The left list is asserted only after this wait has seen the first group's grid filled.
        TestApp.waitUntil("recipe groups and the first group's grid") { TestApp.texts(right) == first.map { it.name } }
        assertEquals(groups.map { it.name }, TestApp.texts(left))

        // A left tap loads that group's categories; a grid tap opens their recipe list.
        val flavors = TestApp.api.getCaiPuCategoryByField(groups[2].field).blockingFirst().data
        tap(left, 2)
        TestApp.waitUntil("the third group's grid") { TestApp.texts(right) == flavors.map { it.name } }
        tap(right, 1)
        val list = shadowOf(main).nextStartedActivity
        assertEquals(MenuListActivity::class.java.name, list.component!!.className)
        // The extra carries the tapped group's field. The category is the grid item at index 1,
        // compared through equals on the parcelled Category.
        assertEquals(groups[2].field, list.getStringExtra("categoryType"))
        assertEquals(flavors[1], list.getParcelableExtra<Category>("category"))

        // Right tab: ingredient groups, the grid by catalog, a tap opens the ingredient.
        page.findViewById<View>(R.id.tv_tab_right).performClick()
        val all = TestApp.api.getShiCaiList().blockingFirst().data
        val left2 = page.findViewById<RecyclerView>(R.id.recyclerView_category2_left)
        val right2 = page.findViewById<SwipeRecyclerView>(R.id.recyclerView_category2_right).recyclerView
        // Groups come from all.category, and each group's grid comes from a separate call by its
        // catalog, here index 1.
        TestApp.waitUntil("ingredient groups") { TestApp.texts(left2) == all.category.map { it.name } }
        val meat = TestApp.api.getShiCaiListByCatelog(all.category[1].catalog).blockingFirst().data.shicai
        tap(left2, 1)
        TestApp.waitUntil("the second catalog's ingredients") { TestApp.texts(right2) == meat.map { it.name } }
        tap(right2, 0)
        val food = shadowOf(main).nextStartedActivity
        assertEquals(FoodDetailsActivity::class.java.name, food.component!!.className)
        // -1 is the default when the extra is missing, so a missing id fails the assert unless the
        // ingredient's id is itself -1.
        assertEquals(meat[0].id, food.getIntExtra("foodId", -1))
        assertEquals(meat[0].name, food.getStringExtra("title"))
    }
}
