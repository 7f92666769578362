package com.garleria.corelibrary.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Reads and writes the app's SharedPreferences file through ContextUtils' context.
 */
class SPUtils private constructor() {

    private val sp: SharedPreferences
        get() = ContextUtils.getContext()!!.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    fun getLong(key: String, defValue: Long): Long = sp.getLong(key, defValue)

    /**
     * An absent key gives defValue, "" unless given.
     */
    fun getString(key: String, defValue: String = ""): String = sp.getString(key, defValue) ?: defValue

    fun put(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun put(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    fun put(key: String, value: String) = sp.edit().putString(key, value).apply()

    companion object {
        private const val SP_NAME = "meishi_sp"
        private val sInstance by lazy { SPUtils() }

        fun getInstance(): SPUtils = sInstance
    }
}
