package com.garleria.corelibrary.utils

import android.util.Log

object LogUtils {
    private const val TAG = "meishi"

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
