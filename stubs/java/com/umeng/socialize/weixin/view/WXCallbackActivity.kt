// Stand-in for Umeng share's WXCallbackActivity: no registry serves the library and no WeChat reply
// comes to handle, so the activity just finishes.
package com.umeng.socialize.weixin.view

import android.app.Activity
import android.os.Bundle

open class WXCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
