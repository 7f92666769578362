package com.garleria.corelibrary.utils

import android.content.Context

/**
 * Receiver forms of DisplayUtils.kt; kept apart because their JVM signatures are the same.
 */
fun Context.dip2px(dp: Float): Int = dip2px(this, dp)

fun Context.getScreenWidth(): Int = getScreenWidth(this)
