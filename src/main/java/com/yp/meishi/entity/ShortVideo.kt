package com.yp.meishi.entity

/**
 * A short video with its author. The like and collect flags (1 set, 0 not) are fields, and the
 * player screens read and set them through the is_ / set_ accessors too.
 */
data class ShortVideo(
    var id: Int,
    var title: String,
    var picture: String,
    var videopath: String,
    var user: User,
    var like_num: Int,
    var collect_num: Int,
    @JvmField var is_like: Int,
    @JvmField var is_collect: Int
) {
    fun is_like(): Int = is_like

    fun set_like(like: Int) {
        is_like = like
    }

    fun is_collect(): Int = is_collect

    fun set_collect(collect: Int) {
        is_collect = collect
    }

    data class User(
        var name: String,
        var headimgurl: String
    )
}
