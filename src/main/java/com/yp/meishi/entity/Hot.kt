/*
 * A plain mutable record for one hot entry, compared and copied by value.
 */
package com.yp.meishi.entity

data class Hot(
    var item_id: Int,
    var picture: String,
    var title: String,
    var type: Int
)
