/*
 * Routes a tapped banner. A non-empty url opens the web view; otherwise a nonzero type and item_id
 * open the menu details page; a banner with neither does nothing.
 */
package com.yp.meishi.manager

import android.content.Context
import android.text.TextUtils
import com.yp.meishi.entity.Banner

/**
 * 集中管理跳转类
 */
object JumpConfigManager {

    /**
     * Banner 跳转
     */
    fun jumpByBanner(context: Context, banner: Banner){
        if (!TextUtils.isEmpty(banner.url)){
            ActivityJumpManager.startWebViewActivity(context,banner.url,banner.title)
        }else if (banner.type!=0 && banner.item_id!=0){
            ActivityJumpManager.startMenuDetailsActivity(context,menuId=banner.item_id,title=banner.title,type=banner.type)
        }
    }

}
