/*
 * Each invocation returns a new list of three blank cooking steps with isFilling false. This
 * matches the three-step minimum the delete listener enforces.
 */
package com.yp.meishi.ui.activity

import com.yp.meishi.entity.CookingStepsEntity

internal object CookingStepsDefaults : () -> List<CookingStepsEntity> {
    override fun invoke(): List<CookingStepsEntity> {
        val cookingSteps: MutableList<CookingStepsEntity> = mutableListOf()
        cookingSteps.add(CookingStepsEntity("", "",false))
        cookingSteps.add(CookingStepsEntity("", "",false))
        cookingSteps.add(CookingStepsEntity("", "",false))
        return cookingSteps
    }
}
