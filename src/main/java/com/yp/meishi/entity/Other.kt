/*
 * Holds an id, picture, title and a list of sc_name strings.
 */
package com.yp.meishi.entity

data class Other(
    var id: Int,
    var picture: String,
    var sc_name: List<String>,
    var title: String
)
