/*
 * Plain data holder for an item and its author user; is_like is nullable and defaults to 0.
 */
package com.yp.meishi.entity

import com.garleria.corelibrary.manager.UserInfo

data class Mr(
    var good: Int,
    var item_id: Int,
    var picture: String,
    var title: String,
    var type: Int,
    var user: UserInfo,
    var is_like: Int? = 0
)
