/*
 * Supplies the starting ingredient list as a callable object. Each invocation builds a new mutable
 * list holding one blank ingredient entry.
 */
package com.yp.meishi.ui.activity

import com.yp.meishi.entity.AddIngredientsEntity

internal object AddIngredientsDefaults : () -> List<AddIngredientsEntity> {
    override fun invoke(): List<AddIngredientsEntity> {
        val addIngredientsList: MutableList<AddIngredientsEntity> = mutableListOf()
        addIngredientsList.add(AddIngredientsEntity("", "",""))
        return addIngredientsList
    }
}
