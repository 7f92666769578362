/*
 * Bundles one Data record with its Nature list and related MenuEntity items.
 */
package com.yp.meishi.entity

data class FoodDetailsEntity(
    var data: Data,
    var nature: MutableList<Nature>,
    var relevant: MutableList<MenuEntity>
)
