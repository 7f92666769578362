/*
 * Settings screen. bindUserInfo shows or hides the account-related rows depending on whether a
 * user is present. doClick routes row taps to other screens, web pages, logout or cache clearing.
 * The cache label is the summed size of all files under cacheDir and externalCacheDir, found by a
 * recursive walk and recomputed after clearing.
 */
package com.yp.meishi.ui.activity

import android.content.Intent
import android.view.View
import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.ext.showToast
import com.garleria.corelibrary.manager.UserInfo
import com.garleria.corelibrary.manager.UserManager
import com.garleria.corelibrary.utils.Utils
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.R
import com.yp.meishi.manager.ActivityJumpManager
import kotlinx.android.synthetic.main.activity_setting.*
import java.io.File

class SettingActivity : BaseActivity() {

    override fun initViews() {
        setTitle("设置")
        setCacheText()
    }

    /**
     * A non-null user shows the logout, profile and account rows plus both dividers, and fills in
     * avatar, name and description. Null hides them all and resets the avatar to the default
     * drawable.
     */
    override fun bindUserInfo(userInfo: UserInfo?) {
        if (userInfo != null) {
            tv_login_out.visibility = View.VISIBLE
            cl_user_info.visibility = View.VISIBLE
            tv_account.visibility = View.VISIBLE
            GlideUtils.showImageViewToCircle(
                this, R.drawable.icon_head_default,
                userInfo.headimgurl, iv_avatar
            )
            tv_name.text = userInfo.nickname
            tv_desc.text = userInfo.description
            line1.visibility = View.VISIBLE
            line2.visibility = View.VISIBLE

        } else {
            iv_avatar.setImageResource(R.drawable.icon_head_default)
            tv_login_out.visibility = View.GONE
            cl_user_info.visibility = View.GONE
            tv_account.visibility = View.GONE
            line1.visibility = View.GONE
            line2.visibility = View.GONE
        }
    }

    fun doClick(view: View) {
        // Views are matched by reference, so only these exact instances match. Any other view
        // falls into the empty else.
        when {
            view === tv_account -> {
                startActivity(Intent(this, AccountSafeActivity::class.java))
            }

            view === tv_about -> {
                startActivity(Intent(this, AboutUsActivity::class.java))
            }

            view === tv_user -> {
                ActivityJumpManager.startWebViewActivity(
                    this,
                    "http://api.recipes.example/userprotocol.html",
                    "用户协议"
                )
            }

            view === tv_private -> {
                ActivityJumpManager.startWebViewActivity(
                    this,
                    "http://api.recipes.example/protocol.html",
                    "隐私协议"
                )
            }

            view === ll_clean -> {
                clearCache()
            }
            view === cl_user_info -> {
                startActivity(Intent(this, EditUserInfoActivity::class.java))
            }
            view === tv_login_out -> {
                UserManager.loginOut(true)
            }
            else -> {
            }
        }
    }

    private fun setCacheText() {
        // A null external cache directory counts as 0 bytes. The total is the sum of both trees.
        val cacheSize = getAllFileSize(cacheDir) + (externalCacheDir?.run {
            getAllFileSize(this)
        } ?: 0L)
        val printSize = Utils.getPrintSize(cacheSize)!!
        tv_cache.text = printSize
    }

    /**
     * Recursively sums the length of every plain file, while directories add nothing themselves.
     * Example: a folder holding a 100-byte file and a subfolder with a 50-byte file gives 150.
     */
    private fun getAllFileSize(file: File): Long {
        var size = 0L
        if (file.isDirectory) {
            file.listFiles().forEach { size += getAllFileSize(it) }
        } else {
            size += file.length()
        }
        return size
    }

    private fun clearCache() {
        // The size is measured before deletion so the toast reports what was found. setCacheText
        // afterwards shows whatever remains.
        val printSize = Utils.getPrintSize(
            getAllFileSize(cacheDir) + (externalCacheDir?.run {
                getAllFileSize(this)
            } ?: 0L)
        )!!
        cacheDir?.let { deleteAllFile(it) }
        externalCacheDir?.let { deleteAllFile(it) }
        showToast("已清除${printSize}缓存")
        setCacheText()
    }

    /**
     * Only plain files are deleted, and directories, including the cache roots, are kept. Files
     * that fail to delete stay and are counted again by setCacheText.
     */
    private fun deleteAllFile(file: File) {
        if (file.isDirectory) {
            file.listFiles().forEach {
                deleteAllFile(it)
            }
        } else {
            file.delete()
        }
    }

    override fun getResId(): Int {
        return R.layout.activity_setting
    }

    override fun isBind(): Boolean {
        return true
    }

    override fun loadData() {

    }

}
