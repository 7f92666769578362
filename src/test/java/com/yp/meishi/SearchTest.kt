package com.yp.meishi

import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.yp.meishi.ui.activity.SearchActivity
import com.yp.meishi.ui.activity.SearchResultActivity
import com.yp.meishi.ui.fragment.MenuGridItemFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J12: search (SearchActivity, then SearchResultActivity). */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Before
    fun setUp() {
        TestApp.server
    }

    private fun chips(activity: SearchActivity, id: Int) =
        activity.findViewById<ViewGroup>(id).run { (0 until childCount).map { (getChildAt(it) as TextView).text.toString() } }

    @Test
    fun hotKeywordsHistoryAndResults() {
        val hot = TestApp.api.getHotKeywords().blockingFirst().data
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        TestApp.waitUntil("hot keywords") { chips(search, R.id.fl_container_found) == hot }
        val input = search.findViewById<EditText>(R.id.et_keywords)
        fun submit(text: String): String? {
            input.setText(text)
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            return shadowOf(search).nextStartedActivity?.getStringExtra("keywords")
        }

        assertNull(submit("  "))
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast())
        assertEquals("番茄", submit(" 番茄 "))
        assertEquals("蛋", submit("蛋"))
        assertEquals(listOf("蛋", "番茄"), chips(search, R.id.fl_container_history))
        // Tapping a history chip searches it again and moves it to the front.
        search.findViewById<ViewGroup>(R.id.fl_container_history).getChildAt(1).performClick()
        assertEquals("番茄", shadowOf(search).nextStartedActivity.getStringExtra("keywords"))
        assertEquals(listOf("番茄", "蛋"), chips(search, R.id.fl_container_history))
        search.findViewById<android.view.View>(R.id.iv_clear_history).performClick()
        assertEquals(emptyList<String>(), chips(search, R.id.fl_container_history))

        val intent = android.content.Intent(search, SearchResultActivity::class.java).putExtra("keywords", "番茄")
        val result = Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup().get()
        val page = result.supportFragmentManager.fragments.filterIsInstance<MenuGridItemFragment>().single()
        TestApp.waitUntil("search results") { page.adapter.data.isNotEmpty() }
        val expected = TestApp.server.run { (1..100).mapNotNull { recipe(it) } }.filter { "番茄" in it.title }.map { it.id }
        assertEquals(expected.sorted(), page.adapter.data.map { it.id }.sorted())
        assertTrue(TestApp.texts(result.window.decorView).containsAll(listOf("番茄") + page.adapter.data.map { it.title }))
    }
}
