package com.garleria.corelibrary.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtil {

    object DatePattern {
        /**
         * The STS expiration form, e.g. 2020-01-01T08:00:00Z.
         */
        const val ONLY_MINUTE_OSS = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    }

    /**
     * Parses s with pattern in the device's default time zone; returns milliseconds.
     */
    fun dateToStamp(s: String?, pattern: String): Long = SimpleDateFormat(pattern, Locale.getDefault()).parse(s!!)!!.time

    fun isToday(time: Long): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = time }
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
    }
}
