/*
 * Holds one course banner item: its text and picture, like, collect and share counts, and a
 * UserInfo user.
 */
package com.yp.meishi.entity

import com.garleria.corelibrary.manager.UserInfo

data class CourseBannerEntity(
    var item_id: String,
    var type: Int,
    var title: String,
    var picture: String,
    var like_num: Int,
    var collect_num: Int,
    var share_num: Int,
    var user: UserInfo,

    )
