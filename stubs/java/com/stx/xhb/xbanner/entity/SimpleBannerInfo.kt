// Stand-in for XBanner's SimpleBannerInfo: no registry serves the library; a banner entry whose
// picture (url, file, resource id... anything Glide loads) is getXBannerUrl().
package com.stx.xhb.xbanner.entity

abstract class SimpleBannerInfo {
    abstract fun getXBannerUrl(): Any
}
