/*
 * Checks under Robolectric that a StatusContainerView makes exactly one view visible per state:
 * its content, its default status view or a registered custom status view. It also checks that a
 * PageStatusContainerView takes a child added to its inner container as its content. The first
 * test sets the content and one custom view, then switches states in order and checks visibility
 * after each switch. The second compares a bare container's null content with a page whose content
 * came in through containerView.
 */
package com.yp.meishi

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.garleria.corelibrary.status.PageStatusContainerView
import com.garleria.corelibrary.status.StatusContainerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** StatusContainerView shows exactly one of: content, default status view, an added status view. */
@RunWith(RobolectricTestRunner::class)
class StatusContainerViewTest {
    @Test
    fun eachStateShowsExactlyItsView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = StatusContainerView(activity)
        val content = TextView(activity)
        val custom = TextView(activity)
        container.setContentView(content)
        container.addStatusView(7L, custom)
        val status = container.defaultStatusView.contentView
        // Collects whichever of the three candidate views are VISIBLE. Each state expects a
        // one-element list, so two views visible at once fails the check.
        fun visible() = listOf(content, status, custom).filter { it.visibility == View.VISIBLE }
        // Reads the message from the status view's second child. The text assertions rely on that
        // child being a TextView inside the status ViewGroup.
        fun statusText() = ((status as android.view.ViewGroup).getChildAt(1) as TextView).text.toString()

        container.showLoading()
        assertEquals(listOf(status), visible())
        assertEquals("加载中...", statusText())
        container.show(7L)
        assertEquals(listOf<View>(custom), visible())
        container.showEmpty()
        assertEquals(listOf(status), visible())
        assertEquals("暂无数据", statusText())
        container.showContent()
        assertEquals(listOf<View>(content), visible())
        // Key 99 was never registered, so show(99L) is expected to leave the content showing
        // rather than hide everything.
        container.show(99L)
        assertEquals(listOf<View>(content), visible())

        // Registering key 7 a second time must throw instead of replacing the first custom view.
        assertThrows(IllegalArgumentException::class.java) { container.addStatusView(7L, TextView(activity)) }
    }

    @Test
    fun aChildPutInTheInnerContainerIsTakenAsContent() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val page = PageStatusContainerView(activity)
        assertNull(StatusContainerView(activity).getContentView())
        val content = TextView(activity)
        page.containerView!!.addView(content)
        // The content is read only after refreshDrawableState. The assertion holds for a child
        // added before that refresh.
        page.refreshDrawableState()
        assertSame(content, page.getContentView())
    }
}
