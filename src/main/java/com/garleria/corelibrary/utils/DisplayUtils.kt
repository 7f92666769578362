package com.garleria.corelibrary.utils

import android.app.Activity
import android.content.Context

fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

/**
 * The system status bar height in pixels, 0 if the system declares none.
 */
fun Activity.getBarHeight(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}
