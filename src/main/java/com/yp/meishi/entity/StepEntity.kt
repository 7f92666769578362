package com.yp.meishi.entity

import com.google.gson.Gson

/**
 * One cooking step as putCook sends it; toString gives the JSON object, so a list of steps prints
 * as a JSON array.
 */
data class StepEntity(var picUrl: String?, var text: String?) {
    override fun toString(): String = Gson().toJson(this)
}
