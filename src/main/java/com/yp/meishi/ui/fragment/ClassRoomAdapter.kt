/*
 * Binds a mixed list of course rows. Each row's itemType picks its layout and its branch in
 * convert. Group rows show a category header whose "more" link opens that category's course list.
 * Big-card and two-card rows pass their course entries to one shared ClassRoomItemBinder, which
 * fills each card view.
 */
package com.yp.meishi.ui.fragment

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yp.meishi.R
import com.yp.meishi.entity.ClassRoomItemEntity
import com.yp.meishi.manager.ActivityJumpManager

/**
 * Course sections: a header (name and "more", which opens the course's list), one big card, then
 * rows of two cards; the cards are filled by ClassRoomItemBinder.
 */
class ClassRoomAdapter : BaseMultiItemQuickAdapter<ClassRoomItemEntity, BaseViewHolder>() {
    /**
     * One binder serves every row; it is called with the card view and the course to show.
     */
    private val binder = ClassRoomItemBinder(this)

    init {
        // Each itemType must be registered here before convert sees it. An unregistered type has
        // no layout to inflate.
        addItemType(ClassRoomItemEntity.ItemType_Group, R.layout.layout_class_room_group)
        addItemType(ClassRoomItemEntity.ItemType_Item1, R.layout.layout_class_room_card_big)
        addItemType(ClassRoomItemEntity.ItemType_Item2, R.layout.layout_class_room_card_row)
    }

    override fun convert(holder: BaseViewHolder, item: ClassRoomItemEntity) {
        when (item.itemType) {
            ClassRoomItemEntity.ItemType_Group -> {
                // Group rows must carry a category; a null one throws here.
                val category = item.category!!
                holder.setText(R.id.tv_group_name, category.name)
                // The listener is set again on every bind, so a recycled header opens the category
                // it now shows.
                holder.getView<View>(R.id.tv_more).setOnClickListener {
                    ActivityJumpManager.startClassRoomMenuListActivity(context, category.id, category.name)
                }
            }
            // The big card's layout is the card itself, so the whole row view is bound.
            ClassRoomItemEntity.ItemType_Item1 -> binder(holder.itemView, item.classRoom1!!)
            ClassRoomItemEntity.ItemType_Item2 -> {
                // A two-card row needs both classRoom1 and classRoom2 to be non-null.
                binder(holder.getView(R.id.card_left), item.classRoom1!!)
                binder(holder.getView(R.id.card_right), item.classRoom2!!)
            }
        }
    }
}
