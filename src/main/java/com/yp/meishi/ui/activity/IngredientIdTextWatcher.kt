/*
 * After each edit of an ingredient row's title field, stores the trimmed text as that entity's
 * ingredientsId in the activity's ingredient list.
 */
package com.yp.meishi.ui.activity

import android.text.Editable
import android.text.TextWatcher

import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal class IngredientIdTextWatcher(private val adapter: IngredientsAdapter, private val holder: BaseViewHolder) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // The row's layoutPosition is used directly as the data index, with no header offset.
        val addIngredientsEntity = adapter.activity.addIngredientsAdapter!!.data[holder.layoutPosition]
        addIngredientsEntity.ingredientsId = editable.toString().trim()
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
