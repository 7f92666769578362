/*
 * Mutable data holder of three strings with value-based equality.
 */
package com.yp.meishi.entity

data class CaiLiao(
    var id: String, var name: String, var yl: String
)
