/*
 * Binds each Category to a row layout that shows only its name, with no selection state or click
 * handling of its own.
 */
package com.yp.meishi.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yp.meishi.R
import com.yp.meishi.entity.Category

class CategoryRight1Adapter :
    BaseQuickAdapter<Category, BaseViewHolder>(R.layout.adapter_category1_right_item) {

    override fun convert(holder: BaseViewHolder, item: Category) {
        holder.setText(R.id.tv_name, item.name)
    }

}
