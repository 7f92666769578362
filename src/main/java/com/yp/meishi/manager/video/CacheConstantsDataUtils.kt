/*
 * Holds process-wide mutable state shared across screens: the home video list, starting empty, and
 * the category list, starting null.
 */
package com.yp.meishi.manager.video

import com.yp.meishi.entity.AllCategoryEntity
import com.yp.meishi.entity.ShortVideo

object CacheConstantsDataUtils {
    /**
     * 主页视频
     */
    var masterDatas:MutableList<ShortVideo> = ArrayList<ShortVideo>()

    /**
     * 频道列表
     */
    var allCategory: AllCategoryEntity ?= null

}
