/*
 * Binds each ingredient row: the title field shows getDealName and the amount field shows
 * getDealMeasure. Watchers copy edits back into the entity as ingredientsId and measure. A tap on
 * the title icon hands the row's index and typed text to the activity.
 */
package com.yp.meishi.ui.activity

import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yp.meishi.R
import com.yp.meishi.entity.AddIngredientsEntity

class IngredientsAdapter(val activity: PassRecipesActivity, layoutResId: Int) :
        BaseQuickAdapter<AddIngredientsEntity, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, entity: AddIngredientsEntity) {
        val editTextTitle = holder.getView<EditText>(R.id.et_add_ingredients_title)
        val editTextContent = holder.getView<EditText>(R.id.et_add_ingredients_content)

        // A null or empty value is shown as an empty field.
        editTextTitle.setText(if (!TextUtils.isEmpty(entity.getDealName())) entity.getDealName() else "")
        editTextContent.setText(if (!TextUtils.isEmpty(entity.getDealMeasure())) entity.getDealMeasure() else "")

        // The watchers are added after setText, so this bind's initial text does not reach the new
        // watchers.
        editTextTitle.addTextChangedListener(IngredientIdTextWatcher(this, holder))
        editTextContent.addTextChangedListener(IngredientMeasureTextWatcher(this, holder))

        val ivAddIngredientsTitle = holder.getView<ImageView>(R.id.iv_add_ingredients_title)
        ivAddIngredientsTitle.setOnClickListener(IngredientTitleClickListener(this, holder, editTextTitle))
    }


}
