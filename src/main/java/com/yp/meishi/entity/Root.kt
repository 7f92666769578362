/*
 * Generic wrapper holding a data payload of type T with a msg string and ret code.
 */
package com.yp.meishi.entity

data class Root<T>(
    var data: T,
    var msg: String,
    var ret: Int
)
