/*
 * One row for a multi-type list adapter: a group header or one of two item layouts, with its type
 * fixed at construction.
 */
package com.yp.meishi.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class ClassRoomItemEntity(private val iType: Int) : MultiItemEntity {
    var classRoom1: MenuEntity? = null
    var classRoom2: MenuEntity? = null
    var category: Category? = null
    override val itemType: Int get() {
        return iType
    }

    companion object {
        const val ItemType_Group = 0
        const val ItemType_Item1 = 1
        const val ItemType_Item2 = 2
    }
}
