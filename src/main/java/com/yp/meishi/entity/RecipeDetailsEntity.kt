/*
 * Pairs an untyped list with the itemType that a multi-item adapter reads to pick its layout.
 */
package com.yp.meishi.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class RecipeDetailsEntity(
    override val itemType: Int,
    var mutableList: MutableList<*>?
) : MultiItemEntity
