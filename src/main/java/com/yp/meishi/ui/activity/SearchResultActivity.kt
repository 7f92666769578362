/*
 * Shows results for one keyword. It takes the "keywords" extra as the title and hosts a
 * MenuGridItemFragment of type 2 for that keyword under status key 100.
 */
package com.yp.meishi.ui.activity

import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.status.addStatusFragment
import com.garleria.corelibrary.status.show
import com.yp.meishi.R
import com.yp.meishi.ui.fragment.MenuGridItemFragment

class SearchResultActivity : BaseActivity() {
    override fun initViews() {
        val keywords = intent.getStringExtra("keywords")
        setTitle(keywords)
        val fragment =
            MenuGridItemFragment.newInstance(type = 2, keywords = keywords)
        addStatusFragment(100, fragment)
        // The same key 100 given to addStatusFragment selects that fragment here.
        show(100)
    }

    override fun getResId(): Int {
        return R.layout.activity_search_result
    }

    override fun loadData() {
    }
}
