package com.yp.meishi.manager.video

/**
 * ViewPagerLayoutManager reports its pages here: the first page laid out, a page snapped into
 * place (isBottom when it is the last item) and a page leaving the screen (isNext when moving on).
 */
interface OnViewPagerListener {
    fun onInitComplete()

    fun onPageSelected(position: Int, isBottom: Boolean)

    fun onPageRelease(isNext: Boolean, position: Int)
}
