/*
 * Builds a home screen with three tabs: a ScrollIndicatorView tab strip bound to a ViewPager, and
 * one child fragment per tab. initViews shows the status bar and calls initFragments.
 * initFragments links the strip and the pager, then sets the underline bar and the text color and
 * size transitions, then attaches the adapter and opens on the middle page. The tab titles and the
 * fragment list are paired by index when both are handed to PageIndicatorAdapter. loadData does
 * nothing.
 */
package com.yp.meishi.ui.fragment

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.garleria.corelibrary.base.BaseFragment
import com.garleria.corelibrary.status.showStatusBar
import com.garleria.corelibrary.utils.dip2px
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.ScrollIndicatorView
import com.shizhefei.view.indicator.slidebar.ColorBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.yp.meishi.R
import com.yp.meishi.ui.adapter.PageIndicatorAdapter

class HomePageFragment : BaseFragment() {


    /**
     * The tab titles line up by index with fragments. The size of this array also sets the pager's
     * offscreen page limit.
     */
    private val tabs = arrayOf("精选", "发现", "最新")
    /**
     * All three child fragments are created when this fragment is constructed, in tab order.
     * Adding or removing one needs a matching entry in tabs.
     */
    var fragments: MutableList<Fragment> = mutableListOf(
        FeaturedFragment.newInstance(),
        DiscoveryFragment.newInstance(),
        NewestFragment.newInstance()
    )


    override fun getResId(): Int {
        return R.layout.fragment_home_page
    }

    override fun loadData() {



    }

    override fun initViews() {
        showStatusBar(true)
        initFragments()

    }

    /**
     * Every lookup here goes through requireView(), so this can only run once the fragment's view
     * exists. Before that, requireView() throws IllegalStateException.
     */
    private fun initFragments() {
        val indicatorViewPager =
            IndicatorViewPager(
                requireView().findViewById(R.id.indicator),
                requireView().findViewById<ViewPager>(R.id.vp_home)
            )
        indicatorViewPager.notifyDataSetChanged()
        val fragmentAdapter =
            PageIndicatorAdapter(
                childFragmentManager,
                requireActivity(),
                fragments,
                tabs
            )
        //设置预载的视图数目 防止重新加载
        requireView().findViewById<ViewPager>(R.id.vp_home).run {
            // With three tabs the limit is 3. From the middle page, pages 0 and 2 stay within
            // range, so none of the three is torn down when switching.
            offscreenPageLimit = tabs.size
        }
        //取样TextView 的颜色 大小渐变
        val colorBar = ColorBar(
            requireContext(),
            ContextCompat.getColor(requireContext(), R.color.tColor_CF111F),
            dip2px(requireContext(), 3f)
        ).apply {
            // dip2px converts dp to pixels for the current screen density, which gives a 15dp by
            // 4dp bar.
            setWidth(dip2px(requireContext(), 15f))
            setHeight(dip2px(requireContext(), 4f))
        }
        requireView().findViewById<ScrollIndicatorView>(R.id.indicator).setScrollBar(
            colorBar)
        // In the indicator library the first color and size apply to the selected tab and the
        // second to unselected tabs, so the selected title is darker and 15 against 14.
        requireView().findViewById<ScrollIndicatorView>(R.id.indicator).setOnTransitionListener(
            OnTransitionTextListener().setColor(
                ContextCompat.getColor(requireContext(), R.color.tColor_333333),
                ContextCompat.getColor(requireContext(), R.color.tColor_808080)
            ).setSize(15f, 14f)
        )

        indicatorViewPager.adapter = fragmentAdapter
        // Index 1 is DiscoveryFragment, so the screen opens on the second of the three tabs rather
        // than the first.
        requireView().findViewById<ViewPager>(R.id.vp_home).currentItem = 1
    }

    companion object {

        /**
         * The arguments bundle is left empty, and this fragment reads nothing from it.
         */
        fun newInstance(): HomePageFragment {
            val args = Bundle()
            val fragment = HomePageFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
