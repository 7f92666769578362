/*
 * One cooking step's image and text, plus upload status and progress.
 */
package com.yp.meishi.entity

import android.text.TextUtils

data class CookingStepsEntity(
    var img: String?, var str: String?,
    var isFilling: Boolean?,
    var updateStatus: Int? = 0,
    var updateProgress: Int? = 0
) {


    /**
     * True if either image or text is non-empty; never returns null despite the nullable type.
     */
    fun isEditStatus(): Boolean? {
        if (!TextUtils.isEmpty(img)) {
            return true
        }
        if (!TextUtils.isEmpty(str)) {
            return true
        }
        return false
    }
}
