// Stand-in for Umeng share's SHARE_MEDIA: no registry serves the library; the platforms the app shares to.
package com.umeng.socialize.bean

enum class SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE, QQ, QZONE }
