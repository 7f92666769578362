/*
 * Groups an id-tagged, named list of MenuEntity items under a field string.
 */
package com.yp.meishi.entity

data class CourseIndexEntity(
    var id: Int,
    var name: String,
    var field: String,
    var data: MutableList<MenuEntity>,
)
