/*
 * Declares HomeActivity as a BaseActivity subclass that overrides its layout-id, view-setup and
 * data-loading hooks.
 */
package com.yp.meishi.ui.activity

import com.garleria.corelibrary.base.BaseActivity

class HomeActivity : BaseActivity() {
    override fun getResId(): Int {
        TODO("Not yet implemented")
    }

    override fun initViews() {
        TODO("Not yet implemented")
    }

    override fun loadData() {
        TODO("Not yet implemented")
    }

}
