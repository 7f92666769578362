package com.yp.meishi.entity

/**
 * One ingredient of the ingredient grid; id opens its details.
 */
data class Shicai(
    var id: Int,
    var name: String,
    var picture: String
)
