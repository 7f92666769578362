/*
 * Logs the adapter position when a list item drag starts and when it ends, at error level through
 * LogUtils. Moves in between are ignored.
 */
package com.yp.meishi.ui.activity

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemDragListener
import com.garleria.corelibrary.utils.LogUtils

class PassRecipesDragListener : OnItemDragListener {
    override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
    }

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        LogUtils.e("-----移动前的位置-------", pos.toString())
    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        LogUtils.e("-----移动后的位置-------", pos.toString())
    }

}
