/*
 * Declares an activity that adds nothing to the behavior it inherits from WXCallbackActivity.
 */
package com.yp.meishi.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity() {
}
