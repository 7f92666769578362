/*
 * Shows one ingredient's details in two swipeable tabs, with the ingredient id and title taken
 * from the launching intent. initViews wires a scroll indicator and a ViewPager to an adapter over
 * two fragments. loadData fetches the details by id and hands the same entity to both fragments.
 * This works because the fragments are held as fields, so the instances shown by the pager are the
 * ones that receive the data.
 */
package com.yp.meishi.ui.activity

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.ext.showToast
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.utils.dip2px
import com.shizhefei.view.indicator.IndicatorViewPager
import com.shizhefei.view.indicator.ScrollIndicatorView
import com.shizhefei.view.indicator.slidebar.ColorBar
import com.shizhefei.view.indicator.transition.OnTransitionTextListener
import com.yp.meishi.R
import com.yp.meishi.entity.FoodDetailsEntity
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.ui.adapter.PageIndicatorAdapter
import com.yp.meishi.ui.fragment.FoodDetailsFragment
import com.yp.meishi.ui.fragment.FoodDetailsFragment2

import android.view.View
import android.widget.TextView

/**
 * 食材详情
 */
class FoodDetailsActivity : BaseActivity()
{

    override fun getResId(): Int = R.layout.activity_food_details

    /**
     * Falls back to -1 when the "foodId" extra is absent; loadData treats -1 as missing.
     */
    val foodId by lazy { intent.getIntExtra("foodId", -1) }

    private val tabs = arrayOf(
        "营养功效",
        "推荐做法",
    )
    /**
     * Both fragments are created eagerly with the activity; when the activity is recreated,
     * initViews takes the ones the fragment manager restored instead, so loadData calls setData on
     * the very instances placed in the pager.
     */
    var foodDetailsFragment: FoodDetailsFragment = FoodDetailsFragment.newInstance()
    var foodDetailsFragment2: FoodDetailsFragment2 = FoodDetailsFragment2.newInstance()

    /**
     * The list order must match tabs: index 0 is the first title, index 1 the second.
     */
    private val fragments by lazy {
        mutableListOf<Fragment>(
            foodDetailsFragment,
            foodDetailsFragment2,
        )
    }

    override fun initViews() {
        setTitle(intent.getStringExtra("title"))
        supportFragmentManager.fragments.forEach { if (it is FoodDetailsFragment) foodDetailsFragment = it else if (it is FoodDetailsFragment2) foodDetailsFragment2 = it }
        initFragments()
    }

    private fun initFragments() {
        val indicatorViewPager = IndicatorViewPager(
            findViewById<ScrollIndicatorView>(R.id.indicator),
            findViewById<ViewPager>(R.id.vp_food)
        )
        indicatorViewPager.notifyDataSetChanged()
        val adapter =
            PageIndicatorAdapter(supportFragmentManager, this, fragments, tabs)

        // With tabs.size equal to 2, both pages are retained offscreen instead of being destroyed
        // when swiping.
        findViewById<ViewPager>(R.id.vp_food).offscreenPageLimit = tabs.size
        val colorBar = ColorBar(
            this,
            ContextCompat.getColor(this, R.color.tColor_CF111F),
            dip2px(this, 3f)
        )
        // The width of 15dp and height of 4dp are set after construction with 3dp.
        colorBar.setWidth(dip2px(this, 15f))
        colorBar.setHeight(dip2px(this, 4f))
        findViewById<ScrollIndicatorView>(R.id.indicator).setScrollBar(colorBar)
        val colorTitleView = findViewById<ScrollIndicatorView>(R.id.indicator)

        // Tab titles use 333333 when selected and 808080 otherwise, at 15sp versus 14sp. Every tab
        // is drawn fake-bold whatever selectPercent is.
        colorTitleView.onTransitionListener = object : OnTransitionTextListener() {
            override fun onTransition(view: View?, position: Int, selectPercent: Float) {
                super.onTransition(view, position, selectPercent)
                val paint = (view as TextView).paint
                paint.isFakeBoldText = true
            }
        }.setColor(
            ContextCompat.getColor(this, R.color.tColor_333333),
            ContextCompat.getColor(this, R.color.tColor_808080)
        )
            .setSize(15f, 14f)
        // The adapter is attached only after the indicator bar and title styling are configured.
        indicatorViewPager.adapter = adapter
    }

    override fun loadData() {
        // Without an id, a toast is shown and no request is made, so both fragments keep their
        // initial state.
        if (foodId == -1) {
            showToast("食材id为空")
            return
        }
        RetrofitManager.getInstance().create(HttpService::class.java)
            .getShicaiDetails(
                foodId
            )
            .compose(HttpTransformer(this))
            .subscribe(object : HttpObserver<FoodDetailsEntity, FoodDetailsEntity>(this) {
                override fun onSuccess(data: FoodDetailsEntity) {
                    // Both tabs receive the same entity object, once the pager has laid out
                    // and attached them (a fast answer can come before the first layout).
                    findViewById<ViewPager>(R.id.vp_food).post {
                    foodDetailsFragment.setData(data)
                    foodDetailsFragment2.setData(data)
                    }
                }
            })

    }

}
