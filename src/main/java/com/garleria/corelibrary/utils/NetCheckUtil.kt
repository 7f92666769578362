package com.garleria.corelibrary.utils

import android.content.Context
import android.net.ConnectivityManager

object NetCheckUtil {

    /**
     * True when the active network is a mobile (cellular) one.
     */
    @Suppress("DEPRECATION")
    fun isMobileConnection(ctx: Context): Boolean {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.type == ConnectivityManager.TYPE_MOBILE
    }
}
