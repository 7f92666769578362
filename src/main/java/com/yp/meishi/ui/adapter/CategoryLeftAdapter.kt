/*
 * Shows category names in a list where the row whose position equals selectedItem gets a divider,
 * red text and a white background, while the other rows stay grey. A tap stores that row's
 * position, reports it to the listener and rebinds every row so the old highlight clears.
 */
package com.yp.meishi.ui.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yp.meishi.R
import com.yp.meishi.entity.Category

class CategoryLeftAdapter : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.adapter_category_left_item) {

    /**
     * Starts at 0, so the first row is highlighted until the user taps another one.
     */
    var selectedItem: Int = 0
    var onCategoryItemClickListener: OnCategoryItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: Category) {
        holder.setVisible(R.id.v_split, selectedItem == holder.adapterPosition)
        holder.setText(R.id.tv_name, item.name)
        holder.setTextColor(
            R.id.tv_name,
            Color.parseColor(if (selectedItem == holder.adapterPosition) "#C31A21" else "#333333")
        )
        holder.itemView.setBackgroundColor(Color.parseColor(if (selectedItem == holder.adapterPosition) "#FFFFFF" else "#F5F5F5"))
        holder.itemView.setOnClickListener {
            selectedItem = holder.adapterPosition
            onCategoryItemClickListener?.onItemClick(holder.adapterPosition)
            // A full rebind is needed because a tap on row 3 while row 0 is selected must repaint
            // both rows.
            notifyDataSetChanged()
        }
    }

    interface OnCategoryItemClickListener {
        fun onItemClick(position: Int)
    }

}
