/*
 * Fills the about screen with the contact details held in CacheManager's system data, along with a
 * fixed version label.
 */
package com.yp.meishi.ui.activity

import android.widget.TextView
import com.garleria.corelibrary.base.BaseActivity
import com.yp.meishi.R
import com.yp.meishi.manager.CacheManager

class AboutUsActivity : BaseActivity() {

    override fun initViews() {
        setTitle("关于我们")

        // When no system data is cached, each of the three contact fields is set to null.
        val system = CacheManager.getSystem()
        findViewById<TextView>(R.id.tv_qq).apply {
            text = system?.qq
        }
        findViewById<TextView>(R.id.tv_email).apply {
            text = system?.email
        }
        findViewById<TextView>(R.id.tv_time).apply {
            text  = system?.worktome
        }
        findViewById<TextView>(R.id.tv_version).apply {
            text  = "版本号：1.2.0"
        }
    }


    override fun getResId(): Int = R.layout.activity_about_us

    override fun loadData() {

    }
}
