/*
 * Builds the tab strip and pages of an IndicatorViewPager from two parallel lists. The indicator
 * asks for a tab view and a fragment by the same position, so fragments and tabs must line up
 * index by index.
 */
package com.yp.meishi.ui.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.shizhefei.view.indicator.IndicatorViewPager
import com.yp.meishi.R

/**
 * Pages of an IndicatorViewPager: tab i shows tabs[i] and page i is fragments[i], so both must
 * keep the same order and length.
 */
class PageIndicatorAdapter(
    fm: FragmentManager,
    private val context: Context,
    private val fragments: List<Fragment>,
    private val tabs: Array<String>
) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fm) {

    /**
     * The count comes from fragments alone, so tabs needs at least as many entries or
     * tabs[position] throws.
     */
    override fun getCount(): Int = fragments.size

    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
        // A recycled TextView is reused with only its text changed. Anything else, including null,
        // builds a new centred label.
        val textView = convertView as? TextView ?: TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, R.color.tColor_333333))
            // 12 dp turned into pixels, for example 36 px at density 3.
            val padding = (12 * context.resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        textView.text = tabs[position]
        return textView
    }

    override fun getFragmentForPage(position: Int): Fragment = fragments[position]
}
