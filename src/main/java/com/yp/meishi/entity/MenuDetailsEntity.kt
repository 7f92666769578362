/*
 * Holds one detail record as a single mutable data class whose fields are Int counters, strings, a
 * UserInfo and mutable lists of Buzhou, CaiLiao, Other and MenuEntity items.
 */
package com.yp.meishi.entity

import com.garleria.corelibrary.manager.UserInfo

/**
 * Equality, hashCode and copy cover every field, so changing any var alters the hash, and copy
 * shares the same lists and UserInfo.
 */
data class MenuDetailsEntity(
    var buzhou: MutableList<Buzhou>,
    var category: Int,
    var is_collect: Int,
    var collect_num: Int,
    var comment_num: Int,
    var degree: String,
    var digest: String,
    var flavor: String,
    var fushi: MutableList<CaiLiao>,
    var is_like: Int,
    var id: Int,
    var keywords: String,
    var like_num: Int,
    var longanswer: String,
    var longtitle: String,
    var others: MutableList<Other>,
    var picture: String,
    var pudate: String,
    var seasoning: MutableList<CaiLiao>,
    var showtime: String,
    var title: String,
    var tj: MutableList<MenuEntity>,
    var user: UserInfo,
    var view_num: Int,
    var way: String,
    var writer: String,
    var xinxiliu_title: String,
    var zhushi: MutableList<CaiLiao>,
    var zu_time: String,
    var video_path: String
)
