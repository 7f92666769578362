/*
 * A mutable record of a version check: force flag, message and new version text.
 */
package com.yp.meishi.entity

data class IosVersion(
    var is_force_update: Boolean,
    var message: String,
    var new_version: String
)
