// Stand-in for Umeng share's PlatformConfig: no registry serves the library; keeps each platform's
// app id and secret/key (the QQ pair serves QQ and QZONE).
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

object PlatformConfig {
    private val keys = HashMap<SHARE_MEDIA, Pair<String, String>>()

    @JvmStatic fun setWeixin(appId: String, appSecret: String) {
        keys[SHARE_MEDIA.WEIXIN] = appId to appSecret
        keys[SHARE_MEDIA.WEIXIN_CIRCLE] = appId to appSecret
    }

    @JvmStatic fun setQQZone(appId: String, appKey: String) {
        keys[SHARE_MEDIA.QQ] = appId to appKey
        keys[SHARE_MEDIA.QZONE] = appId to appKey
    }

    /** (app id, secret or key) set for the platform, or null. */
    @JvmStatic fun getKeys(platform: SHARE_MEDIA): Pair<String, String>? = keys[platform]
}
