package com.garleria.corelibrary.utils

import android.content.Context
import android.content.pm.PackageManager

object Utils {

    /**
     * Bytes as B, KB, MB or GB with two decimals, e.g. 1536 -> "1.50KB".
     */
    fun getPrintSize(size: Long): String? {
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = size.toDouble()
        var i = 0
        while (value >= 1024 && i < units.size - 1) {
            value /= 1024
            i++
        }
        return String.format("%.2f%s", value, units[i])
    }

    /**
     * The application's manifest meta-data value for key, or "" when it has none.
     */
    fun getAppMetaData(ctx: Context, key: String): String {
        val info = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(key)?.toString() ?: ""
    }

    @Suppress("DEPRECATION")
    fun getVersionCode(ctx: Context): Int = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionCode

    fun getVersionName(ctx: Context): String? = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
}
