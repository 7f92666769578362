/*
 * Builds the category screen: an action bar titled without a back button, a status container
 * holding two child fragments under keys 100 and 101, and two tabs that pick between them. Each
 * tab click restyles both tabs and shows the matching child, so the highlighted tab and the
 * visible child stay in step.
 */
package com.yp.meishi.ui.fragment

import android.graphics.Color
import android.view.View
import com.flyco.roundview.RoundTextView
import com.garleria.corelibrary.base.BaseFragment
import com.garleria.corelibrary.status.hideBackBtn
import com.garleria.corelibrary.status.setTitle
import com.garleria.corelibrary.status.showActionBar
import com.garleria.corelibrary.status.StatusContainerView
import com.yp.meishi.R
import kotlinx.android.synthetic.main.fragment_category.*

class CategoryFragment : BaseFragment() {

    override fun getResId() = R.layout.fragment_category

    override fun initViews() {
        showActionBar()
        hideBackBtn()
        setTitle("分类")
        status_view_container.owner = this
        // The same keys are passed to show below, so changing a key here means changing it there
        // too.
        status_view_container.addStatusFragment(100, MenuCategoryFragment.newInstance())
        status_view_container.addStatusFragment(101, GoodCategoryFragment.newInstance())
        status_view_container.show(100)
        tv_tab_left.setOnClickListener(blockTabClick)
        tv_tab_right.setOnClickListener(blockTabClick)
    }

    override fun loadData() {

    }

    // Both tabs are restyled on every click so only the clicked one looks selected; any view other
    // than tv_tab_left takes the else branch and shows key 101.
    private val blockTabClick: (View) -> Unit = {
        setTabStyle(tv_tab_left, it == tv_tab_left)
        setTabStyle(tv_tab_right, it == tv_tab_right)
        if (it == tv_tab_left) {
            status_view_container.show(100)
        } else {
            status_view_container.show(101)
        }

    }

    private fun setTabStyle(tabView: RoundTextView, checked: Boolean) {
        if (checked) {
            tabView.delegate.setBackgroundColor(Color.parseColor("#C31A21"))
            tabView.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            tabView.delegate.setBackgroundColor(Color.parseColor("#FFFFFF"))
            tabView.setTextColor(Color.parseColor("#808080"))
        }
    }

    companion object {
        fun newInstance(): CategoryFragment = CategoryFragment()
    }
}
