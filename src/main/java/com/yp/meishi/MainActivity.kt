/*
 * Main screen with four tabs: a ViewPager holds four fragments, and four tab views drive it. The
 * two stay in step both ways: tapping a tab jumps the pager to that page, and any page change
 * re-highlights the matching tab. On start it fetches system data, caches it, and can show an
 * update dialog. When relaunched with a new intent, extras can switch the page, return to page 0,
 * or ask for login.
 */
package com.yp.meishi

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.base.BaseFragment
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.manager.UserManager
import com.garleria.corelibrary.status.hideActionBar
import com.yp.meishi.entity.SystemEntity
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.manager.CacheManager
import com.yp.meishi.ui.adapter.MainActivityFragmentStateAdapter
import com.yp.meishi.ui.dialog.PublishHomeDialog
import com.yp.meishi.ui.fragment.CategoryFragment
import com.yp.meishi.ui.fragment.ClassRoomFragment
import com.yp.meishi.ui.fragment.HomePageFragment
import com.yp.meishi.ui.fragment.MineFragment
import com.yp.meishi.widget.UpdateVersionDialog
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), View.OnClickListener {
    // List order fixes the page index: 0 to 3 here must match tab_1 to tab_4 in onClick and
    // onPageSelected. The list is built on first access, which happens in initViewPager.
    val fragments: List<BaseFragment> by lazy {
        listOf(
            HomePageFragment.newInstance(),
            ClassRoomFragment.newInstance(),
            CategoryFragment.newInstance(),
            MineFragment.newInstance()
        )
    }

    override fun getResId(): Int = R.layout.activity_main

    // The pager and tabs are wired before the network call starts. iv_add is hidden even though
    // initViewPager gives it a click listener.
    override fun initViews() {
        hideActionBar()
        initViewPager()
        loadSystemData()
        iv_add.visibility = View.GONE
    }

    // new_version is compared as an integer against 120. For example, "121" shows
    // UpdateVersionDialog, while "120" or lower only caches the data.
    fun loadSystemData() {
        RetrofitManager.getInstance().create(HttpService::class.java).getSystem().compose(HttpTransformer(this))
            .subscribe(object : HttpObserver<SystemEntity, SystemEntity>(this) {
                override fun onSuccess(data: SystemEntity) {
                    CacheManager.setSystem(data)
                    val version = data.android_version.new_version
                    if (120 < version.toInt()) {
                        UpdateVersionDialog(this@MainActivity, data.android_version).show()
                    }
                }
            })
    }

    private fun initViewPager() {
        // A limit of 4 with four pages keeps every fragment alive once it is created, so switching
        // tabs does not rebuild them.
        vp_main.offscreenPageLimit = 4
        tab_1.setOnClickListener(this)
        tab_2.setOnClickListener(this)
        tab_3.setOnClickListener(this)
        tab_4.setOnClickListener(this)
        iv_add.setOnClickListener(this)
        vp_main.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // All tabs are cleared first, so exactly one stays selected for positions 0 to 3. Any
            // other position would leave none selected.
            override fun onPageSelected(position: Int) {
                tab_1.isSelected = false
                tab_2.isSelected = false
                tab_3.isSelected = false
                tab_4.isSelected = false
                when (position) {
                    0 -> tab_1.isSelected = true
                    1 -> tab_2.isSelected = true
                    2 -> tab_3.isSelected = true
                    3 -> tab_4.isSelected = true
                }
            }
        })
        // The adapter is attached after the listener. Page 0 appears without an onPageSelected
        // call, so tab_1 is marked by hand on the next line.
        vp_main.adapter = MainActivityFragmentStateAdapter(supportFragmentManager, fragments)
        tab_1.isSelected = true
    }

    // Each tab jumps to its page without smooth scrolling. The resulting page change runs
    // onPageSelected, which moves the highlight. Only the fourth tab also refreshes the user's
    // info, on every tap.
    override fun onClick(v: View?) {
        when (v) {
            tab_1 -> vp_main.setCurrentItem(0, false)
            tab_2 -> vp_main.setCurrentItem(1, false)
            tab_3 -> vp_main.setCurrentItem(2, false)
            tab_4 -> {
                vp_main.setCurrentItem(3, false)
                UserManager.refreshUserInfo()
            }
            iv_add -> {
                PublishHomeDialog().showDialog(supportFragmentManager)
            }
        }
    }

    override fun loadData() {

    }

    // The position extra defaults to -1 when absent. The loginOut check runs after it, so it wins:
    // position 2 with loginOut set ends on page 0.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        val position: Int = intent!!.getIntExtra("position", -1)
        if (position != -1 && position < fragments.size) vp_main.currentItem = position

        if (!TextUtils.isEmpty(intent.getStringExtra("loginOut"))) vp_main.currentItem = 0

        // The needLogin check runs last and does not change the current page.
        if (intent.getBooleanExtra("needLogin", false)) {
            UserManager.isLoginIfNotJumpToLoginActivity(this)
        }
    }
}
