/*
 * Bundles six lists of Category in one holder, with no logic.
 */
package com.yp.meishi.entity

data class AllCategoryEntity(var caixi: List<Category>, var category: List<Category>, var degree: List<Category>, var flavor: List<Category>, var time: List<Category>, var way: List<Category>)
