/*
 * A name and url pair for one playable source. toString returns the name and throws if the name is
 * null.
 */
package com.yp.meishi.manager.video

/**
 * 切换播放地址
 *
 */
class SwitchVideoModel(name: String?, url: String?) {
    var name: String? = null
    var url: String? = null
    override fun toString(): String {
        return name!!
    }

    init {
        this.name = name
        this.url = url
    }
}
