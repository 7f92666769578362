/*
 * Pairs a Category list with a Shicai list; both are read-only List types.
 */
package com.yp.meishi.entity

data class GoodCategoryEntity(
    var category: List<Category>,
    var shicai: List<Shicai>
)
