/*
 * Bundles four lists and one Mr value into a single mutable record.
 */
package com.yp.meishi.entity

data class HomeDataEntity(
    var banner: List<Banner>,
    var category: List<Category>,
    var hot: List<Hot>,
    var mr: Mr,
    var shortvideo: List<ShortVideo>
)
