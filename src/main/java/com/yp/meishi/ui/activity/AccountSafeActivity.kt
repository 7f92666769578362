/*
 * Shows the account's phone number, masked when it is eleven characters long and shown as stored
 * otherwise.
 */
package com.yp.meishi.ui.activity

import android.widget.TextView
import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.manager.UserInfo
import com.yp.meishi.R

class AccountSafeActivity : BaseActivity() {

    override fun initViews() {
        setTitle("账号与安全")
    }

    override fun getResId(): Int = R.layout.activity_account_safe

    override fun isBind(): Boolean = true

    override fun bindUserInfo(userInfo: UserInfo?) {
        // 11 位手机号中间四位打码显示
        if (userInfo != null && userInfo.phone != null && userInfo.phone?.length == 11) {
            findViewById<TextView>(R.id.tv_phone).apply {
                // Keeps the first three and last four characters, so 12345678901 becomes
                // 123****8901.
                text = "${userInfo.phone!!.substring(0, 3)}****${userInfo.phone!!.substring(7)}"
            }
        }else{
            findViewById<TextView>(R.id.tv_phone).apply {
                // A null user or a null phone sets the text to null.
                text = userInfo?.phone
            }
        }

    }

    override fun loadData() {

    }
}
