/*
 * Adapts a title and url to XBanner, which receives the url from getXBannerUrl.
 */
package com.yp.meishi.entity

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

class BannerEntity(val title:String,val url:String):SimpleBannerInfo() {
    override fun getXBannerUrl(): Any {
        return url
    }
}
