/*
 * Shows two swipeable tabs, videos and recipes, each a fragment built with the intent's type
 * value. An IndicatorViewPager links the ScrollIndicatorView tab strip to the ViewPager. The strip
 * gets a colour bar and colour and size transitions before the PageIndicatorAdapter is set.
 */
package com.yp.meishi.ui.activity

import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.utils.dip2px
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.ScrollIndicatorView
import com.shizhefei.view.indicator.slidebar.ColorBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.yp.meishi.R
import com.yp.meishi.ui.adapter.PageIndicatorAdapter
import com.yp.meishi.ui.fragment.MenuFragment
import com.yp.meishi.ui.fragment.VideoFragment

class CollectActivity : BaseActivity() {

    /**
     * Tab titles are in the same order as the fragments list, so the title and the page at each
     * index match.
     */
    private val tabs = arrayOf("视频", "菜谱")

    val type by lazy {
        // Defaults to 1 when the extra is absent; both fragments receive the same value.
        intent.getIntExtra("type", 1)
    }

    val pageTitle by lazy {
        intent.getStringExtra("title")
    }

    val fragments by lazy {
        mutableListOf<Fragment>(
            VideoFragment.newInstance(type),
            MenuFragment.newInstance(type)
        )
    }

    override fun initViews() {

        // A null or empty title extra falls back to the default title.
        if (TextUtils.isEmpty(pageTitle)) {
            setTitle("我的收藏")
        } else {
            setTitle(pageTitle)
        }
        initFragments()
    }

    private fun initFragments() {
        val indicatorViewPager = IndicatorViewPager(
            this@CollectActivity.findViewById<ScrollIndicatorView>(R.id.indicator),
            this@CollectActivity.findViewById<ViewPager>(R.id.vp_collect)
        )
        indicatorViewPager.notifyDataSetChanged()
        val adapter = PageIndicatorAdapter(
            supportFragmentManager,
            this@CollectActivity,
            fragments,
            tabs
        )
        // With a limit equal to the tab count, both pages stay alive while the user switches tabs.
        this@CollectActivity.findViewById<ViewPager>(R.id.vp_collect).offscreenPageLimit = tabs.size
        findViewById<ScrollIndicatorView>(R.id.indicator).let {
            // The bar is 15 dp wide and 4 dp high in the accent colour.
            val colorBar = ColorBar(
                this@CollectActivity,
                ContextCompat.getColor(this@CollectActivity, R.color.tColor_CF111F),
                dip2px(this@CollectActivity,3f)
            )
            colorBar.setWidth(dip2px(this@CollectActivity, 15f))
            colorBar.setHeight(dip2px(this@CollectActivity, 4f))
            it.scrollBar = colorBar
            // Selected tab text takes the first colour and size 15, unselected text the second
            // colour and size 14.
            it.setOnTransitionListener(
                OnTransitionTextListener().setColor(
                    ContextCompat.getColor(this@CollectActivity, R.color.tColor_333333),
                    ContextCompat.getColor(this@CollectActivity, R.color.tColor_808080)
                ).setSize(15f, 14f)
            )

        }
        indicatorViewPager.adapter = adapter

    }

    override fun getResId(): Int = R.layout.activity_collect

    override fun loadData() {
    }
}
