package com.garleria.corelibrary.ext

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 泛型转Json
 */
fun <T> Gson.typedToJson(src: T): String = toJson(src)

/**
 *  调用 Gson.fromJson()
 */
inline fun <reified T> Gson.fromJson(json: String): T = this.fromJson(json, object : TypeToken<T>() {}.type)
