// Stand-in for ViewPagerIndicator's IndicatorViewPager: no registry serves the library. Joins a
// ScrollIndicatorView and a ViewPager through an IndicatorFragmentPagerAdapter: the pager shows the
// adapter's fragments, the indicator its tab views; tapping a tab switches the page, swiping moves
// the selection. notifyDataSetChanged() (also run when the adapter is set) rebuilds both.
package com.shizhefei.view.indicator

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

class IndicatorViewPager(private val indicator: ScrollIndicatorView, private val viewPager: ViewPager) {
    var adapter: IndicatorFragmentPagerAdapter? = null
        set(value) {
            field = value
            value?.owner = this
            notifyDataSetChanged()
        }

    init {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var scrollState = ViewPager.SCROLL_STATE_IDLE

            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
                if (!offset.isNaN()) indicator.setSelection(position, offset)
            }

            override fun onPageSelected(position: Int) {
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) indicator.setSelection(position, 0f)
            }

            override fun onPageScrollStateChanged(state: Int) {
                scrollState = state
                if (state == ViewPager.SCROLL_STATE_IDLE) indicator.setSelection(viewPager.currentItem, 0f)
            }
        })
    }

    fun notifyDataSetChanged() {
        val adapter = adapter ?: return
        if (viewPager.adapter !== adapter.pagerAdapter) viewPager.adapter = adapter.pagerAdapter
        else adapter.pagerAdapter.notifyDataSetChanged()
        val tabs = List(adapter.getCount()) { adapter.getViewForTab(it, null, indicator.tabs) }
        indicator.setTabs(tabs) { viewPager.currentItem = it }
        indicator.setSelection(viewPager.currentItem.coerceAtMost(tabs.size - 1).coerceAtLeast(0), 0f)
    }

    /** One tab view and one fragment per page. */
    abstract class IndicatorFragmentPagerAdapter(fragmentManager: FragmentManager) {
        internal var owner: IndicatorViewPager? = null
        internal val pagerAdapter = object : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = this@IndicatorFragmentPagerAdapter.getCount()
            override fun getItem(position: Int) = getFragmentForPage(position)
        }

        abstract fun getCount(): Int
        abstract fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View
        abstract fun getFragmentForPage(position: Int): Fragment

        fun notifyDataSetChanged() {
            owner?.notifyDataSetChanged() ?: pagerAdapter.notifyDataSetChanged()
        }
    }
}
