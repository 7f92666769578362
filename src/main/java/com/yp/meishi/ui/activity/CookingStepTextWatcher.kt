/*
 * Copies a step's edited description, trimmed, into the matching entity of the activity's step
 * list after each text change.
 */
package com.yp.meishi.ui.activity

import android.text.Editable
import android.text.TextWatcher

import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal class CookingStepTextWatcher(private val adapter: CookingStepsAdapter, private val holder: BaseViewHolder) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // Subtracting headerLayoutCount turns the row's layout position into a data index. For
        // example, layout position 2 with one header maps to entry 1.
        val cookingStepsEntity = adapter.activity.passRecipesAdapter!!.data[holder.layoutPosition - adapter.activity.passRecipesAdapter!!.headerLayoutCount]
        cookingStepsEntity.str = editable.toString().trim()
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
