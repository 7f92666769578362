/*
 * Forwards a tap on an ingredient's title icon to the activity's getShiCai. It passes the row's
 * data index, with header rows subtracted, and the title field's current text.
 */
package com.yp.meishi.ui.activity

import android.view.View
import android.widget.EditText

import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal class IngredientTitleClickListener(private val adapter: IngredientsAdapter, private val holder: BaseViewHolder, private val editText: EditText) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.activity.getShiCai(holder.layoutPosition - adapter.activity.addIngredientsAdapter!!.headerLayoutCount, editText.text.toString())
    }
}
