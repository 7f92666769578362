/*
 * Hosts a MenuGridItemFragment of type 3 for the category passed in the intent, titled from the
 * intent's title extra.
 */
package com.yp.meishi.ui.activity

import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.status.addStatusFragment
import com.garleria.corelibrary.status.show
import com.yp.meishi.R
import com.yp.meishi.ui.fragment.MenuGridItemFragment

class ClassRoomMenuListActivity : BaseActivity() {

    override fun initViews() {
        // The fragment is registered under key 100 and shown through the same key; a missing
        // categoryId extra passes -1.
        addStatusFragment(
            100, MenuGridItemFragment.newInstance(
                type = 3,
                categoryId = intent.getIntExtra("categoryId", -1)
            )
        )
        show(100)
        setTitle(intent.getStringExtra("title"))
    }

    override fun getResId(): Int = R.layout.activity_class_room_menu_list

    override fun loadData() {

    }
}
