/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page is the list's view at that
 * position, added to the container when the page is created and removed when it is destroyed. The
 * view itself serves as the page key.
 */
package com.yp.meishi.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import java.util.ArrayList

class DiscoveryHeaderBannerViewPagerAdapter(
    var context: Context?,
    var ivGoodsList: ArrayList<View>?
) : PagerAdapter() {

    override fun getCount(): Int {
        // The list must be set before the pager asks for a count, because !! throws on null.
        return ivGoodsList!!.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = ivGoodsList!![position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
