package com.yp.meishi.entity

/**
 * One ingredient found by getShiCai: the name shown in the picker and the id sent with the recipe.
 */
data class SearchIngredientsEntity(var name: String? = null, var ingredientsId: String? = null)
