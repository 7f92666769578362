/*
 * A mutable record of one menu entry with view, like, share, collect and comment counters, tags,
 * showtime text and a UserInfo.
 */
package com.yp.meishi.entity

import com.garleria.corelibrary.manager.UserInfo

data class MenuEntity(
    var collect_num: Int,
    var item_id: Int,
    var like_num: Int,
    var picture: String,
    var sc_name: List<String>,
    var share_num: Int,
    var title: String,
    var showtime: String,
    var type: Int,
    var user: UserInfo,
    var view_num: Int,
    var comment_num: Int,
    var is_collect: Int,
    var is_like: Int,
    var id: Int
)
