/*
 * Inflates the discovery header and wires its banner pager and four-column category grid. setData
 * may run again, and each call replaces the banner pages and the category list. Tapping a banner
 * goes through JumpConfigManager, and tapping a category opens its menu list.
 */
package com.yp.meishi.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.R
import com.yp.meishi.entity.Category
import com.yp.meishi.entity.HomeDataEntity
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.manager.JumpConfigManager
import com.yp.meishi.ui.ZoomOutPageTransformer
import com.yp.meishi.ui.adapter.DiscoveryHeaderBannerViewPagerAdapter

/**
 * Header of the discovery list: the search box (cl_search), the banner pager and the category
 * grid, filled from the home data by setData.
 */
class DiscoveryHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * The adapter lives as long as the view. setData only swaps its list, so the grid keeps its
     * adapter.
     */
    private val categoryAdapter = object : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.layout_discovery_category_item) {
        override fun convert(holder: BaseViewHolder, item: Category) {
            GlideUtils.showImageViewToCircle(context, -1, item.picture, holder.getView<ImageView>(R.id.iv_icon))
            holder.setText(R.id.tv_title, item.name)
        }
    }.apply {
        // The header view's context is used here, not the adapter's own context property;
        // data[position] is the tapped category.
        setOnItemClickListener { _, _, position ->
            ActivityJumpManager.startMenuListActivity(this@DiscoveryHeaderView.context, data[position])
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_discovery_header, this, true)
        // The false argument keeps the pager's normal child drawing order while the transformer
        // animates the pages.
        findViewById<ViewPager>(R.id.vp_banner).setPageTransformer(false, ZoomOutPageTransformer())
        // Four categories per row.
        findViewById<RecyclerView>(R.id.rv_category).layoutManager = GridLayoutManager(context, 4)
        findViewById<RecyclerView>(R.id.rv_category).adapter = categoryAdapter
    }

    fun setData(data: HomeDataEntity) {
        // A new ImageView is built for every banner on each call. Each click listener keeps its
        // own banner entry.
        val views = ArrayList<View>()
        data.banner.forEach { banner ->
            views.add(ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                GlideUtils.showImageViewToRound(context, -1, banner.picture, this, 10)
                setOnClickListener { JumpConfigManager.jumpByBanner(context, banner) }
            })
        }
        // A fresh adapter replaces the previous one with the new pages. An empty banner list
        // leaves the pager with no pages.
        findViewById<ViewPager>(R.id.vp_banner).adapter = DiscoveryHeaderBannerViewPagerAdapter(context, views)
        // setList replaces the whole category list rather than appending to it.
        categoryAdapter.setList(data.category)
    }
}
