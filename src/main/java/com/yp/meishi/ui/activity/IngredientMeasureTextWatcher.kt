/*
 * After each edit of an ingredient row's amount field, stores the trimmed text as that entity's
 * measure in the activity's ingredient list.
 */
package com.yp.meishi.ui.activity

import android.text.Editable
import android.text.TextWatcher

import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal class IngredientMeasureTextWatcher(private val adapter: IngredientsAdapter, private val holder: BaseViewHolder) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // Indexes the list by layoutPosition as it is, without subtracting headerLayoutCount.
        val addIngredientsEntity = adapter.activity.addIngredientsAdapter!!.data[holder.layoutPosition]
        addIngredientsEntity.measure = editable.toString().trim()
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
