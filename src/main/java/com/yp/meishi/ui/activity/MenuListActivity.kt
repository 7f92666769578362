/*
 * Shows a tabbed pager of MenuGridItemFragment pages built from intent extras. A single "category"
 * takes precedence over "categoryList", and every page shares the same "categoryType". The title
 * comes from the category name, or from the "title" extra when no single category was passed. The
 * tab strip is hidden when there is only one page.
 */
package com.yp.meishi.ui.activity

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.garleria.corelibrary.base.BaseActivity
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.yp.meishi.R
import com.yp.meishi.entity.Category
import com.yp.meishi.ui.adapter.PageIndicatorAdapter
import com.yp.meishi.ui.fragment.MenuGridItemFragment
import kotlinx.android.synthetic.main.activity_menu_list.*

class MenuListActivity : BaseActivity() {

    // Read lazily from the intent; it is null when the extra is absent.
    val category:Category? by lazy {
        intent.getParcelableExtra<Category>("category")
    }

    val categoryList:ArrayList<Category>? by lazy {
        // The list is passed as a Serializable, and the cast keeps it nullable when the extra is
        // missing.
        intent.getSerializableExtra("categoryList") as ArrayList<Category>?
    }

    val categoryType:String by lazy {
        intent.getStringExtra("categoryType")
    }

    override fun getResId(): Int {
        return R.layout.activity_menu_list
    }

    override fun initViews() {
        initFragments()
        category?.let {
            title = it.name
        }?: run {
            title = intent.getStringExtra("title")
        }
    }

    override fun loadData() {
    }

    private fun initFragments(){
        val fragmentList = ArrayList<Fragment>()
        var tabNames = Array(1){""}
        // A single category gives exactly one page, and its name becomes the only tab.
        if (category != null){
            fragmentList.add(MenuGridItemFragment.newInstance(categoryType,category!!))
            tabNames = Array(1){""}
            tabNames[0] = category!!.name
        } else if (categoryList != null){
            // Each category gets one page, with tab names in the same order. For example, 3
            // categories give 3 fragments and a tabNames array of size 3.
            val tabSize = categoryList!!.size
            tabNames = Array(tabSize){""}
            for (i in 0 until tabSize){
                fragmentList.add(MenuGridItemFragment.newInstance(categoryType,categoryList!![i]))
                tabNames[i] = categoryList!![i].name
            }
        }

        // With neither extra present, no pager or adapter is set up.
        if (fragmentList.size == 0){
            return
        }

        if (fragmentList.size == 1){
            indicator.visibility = View.GONE
        }

        val viewPagerIndicator = IndicatorViewPager(indicator,vp_menu)
        viewPagerIndicator.notifyDataSetChanged()

        val adapter = PageIndicatorAdapter(supportFragmentManager,this,fragmentList,tabNames)
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate their fragments.
        vp_menu.offscreenPageLimit = 3
        indicator.setOnTransitionListener(
            OnTransitionTextListener().setColor(
                ContextCompat.getColor(
                    this,
                    R.color.tColor_CF111F
                ), ContextCompat.getColor(this, R.color.tColor_333333)
            ).setSize(15f, 14f)
        )

        viewPagerIndicator.adapter = adapter
    }
}
