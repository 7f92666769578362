/*
 * Holds the four version-update fields as plain mutable properties without logic.
 */
package com.yp.meishi.entity

data class AndroidVersion(var is_force_update:Boolean, var message:String, var new_version:String, var uploadurl:String)
