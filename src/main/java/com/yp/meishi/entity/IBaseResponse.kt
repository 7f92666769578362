/*
 * A generic contract for responses whose code, message and payload may each be null.
 */
package com.yp.meishi.entity

interface IBaseResponse<T> {
    fun code(): Int?
    fun msg(): String?
    fun isSuccess(): Boolean
    fun data(): T?

}
