// Stand-in for XBanner: no registry serves the library. A ViewPager of ImageViews, one page per
// banner entry, each loaded with Glide from getXBannerUrl() (or by the loader given to loadImage);
// a tap reports the entry and its position to the OnItemClickListener.
package com.stx.xhb.xbanner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.stx.xhb.xbanner.entity.SimpleBannerInfo

class XBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun interface OnItemClickListener {
        fun onItemClick(banner: XBanner, model: Any, view: View, position: Int)
    }

    /** Fills a page's ImageView in place of the default Glide load. */
    fun interface XBannerAdapter {
        fun loadBanner(banner: XBanner, model: Any, view: View, position: Int)
    }

    val viewPager = ViewPager(context)
    private var models: List<SimpleBannerInfo> = emptyList()
    private var itemClickListener: OnItemClickListener? = null
    private var loader: XBannerAdapter? = null

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setBannerData(models: List<SimpleBannerInfo>) {
        this.models = models.toList()
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount() = this@XBanner.models.size
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val model = this@XBanner.models[position]
                val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
                loader?.loadBanner(this@XBanner, model, image, position)
                    ?: Glide.with(image).load(model.getXBannerUrl()).into(image)
                image.setOnClickListener { itemClickListener?.onItemClick(this@XBanner, model, it, position) }
                container.addView(image)
                return image
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun loadImage(loader: XBannerAdapter) {
        this.loader = loader
        if (models.isNotEmpty()) setBannerData(models)
    }

    val realCount: Int get() = models.size
}
