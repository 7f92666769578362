/*
 * One food record: integer id and energy plus text fields, none with defaults.
 */
package com.yp.meishi.entity

data class Data(
    var alias: String,
    var choose: String,
    var conserve: String,
    var energy: Int,
    var id: Int,
    var info: String,
    var name: String,
    var picture: String
)
