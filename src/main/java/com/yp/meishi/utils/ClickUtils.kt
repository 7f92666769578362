package com.yp.meishi.utils

object ClickUtils {
    private const val MIN_CLICK_DELAY_TIME = 500

    private var lastClickTime = 0L

    /**
     * True when at least MIN_CLICK_DELAY_TIME ms have passed since the previous call, so the click
     * may go on; a repeat within that time gives false. Every call counts as the previous one.
     */
    fun isFastClick(): Boolean {
        val curClickTime = System.currentTimeMillis()
        val flag = curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME
        lastClickTime = curClickTime
        return flag
    }
}
