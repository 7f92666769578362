package com.yp.meishi.utils

import android.widget.ImageView
import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.stx.xhb.xbanner.XBanner
import com.yp.meishi.entity.BannerEntity

/**
 * Fills an XBanner with banner entities and hands taps on to the listener. Without a loader the
 * pictures are loaded with rounded corners through GlideUtils.
 */
class BannerShower(
    private val activity: BaseActivity,
    private val banner: XBanner,
    private val loader: XBanner.XBannerAdapter?,
    private val banners: List<BannerEntity>
) {
    private var onItemClickListener: XBanner.OnItemClickListener? = null

    fun setOnItemClickListener(listener: XBanner.OnItemClickListener): BannerShower {
        onItemClickListener = listener
        return this
    }

    fun apply() {
        banner.loadImage(loader ?: XBanner.XBannerAdapter { _, model, view, _ ->
            GlideUtils.showImageViewToRound(activity, 0, (model as BannerEntity).url, view as ImageView, 10)
        })
        banner.setBannerData(banners)
        banner.setOnItemClickListener(onItemClickListener)
    }
}
