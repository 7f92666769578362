/*
 * A page container based on StatusContainerView that sets its own root layout and content frame
 * ids in beforeSuperInit. It then places a DefaultActionBar in the title bar and turns off both
 * refresh and load-more on its SmartRefreshLayout. Callers attach refresh and load-more lambdas
 * and call loadComplete to end whichever gesture is running. Other methods size or hide the
 * status-bar spacers and title bar. translateActionBar places the content frame either below the
 * action container or under it, padded by its height.
 */
package com.garleria.corelibrary.status

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.garleria.corelibrary.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState

class PageStatusContainerView(context: Context) : StatusContainerView(context) {

    /**
     * Holds whichever bar is currently in the title bar, since setActionBar replaces it.
     */
    var defaultActionBar : View? = null

    init {
        defaultActionBar = DefaultActionBar(context)
        setActionBar(defaultActionBar!!)
        setBackgroundColor(Color.WHITE)
        // Both gestures start disabled.
        findViewById<SmartRefreshLayout>(R.id.base_refresh_layout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.base_refresh_layout).setEnableRefresh(false)
    }



    override fun beforeSuperInit() {
        rootLayoutResId = R.layout.layout_page_status_container
        containerViewId = R.id.fl_content_view
    }

    fun setOnLoadMoreListener(onLoadMore : () -> Unit){
        findViewById<SmartRefreshLayout>(R.id.base_refresh_layout).setOnLoadMoreListener{
            onLoadMore()
        }
    }

    fun setOnRefreshListener(onRefresh : () -> Unit){
        findViewById<SmartRefreshLayout>(R.id.base_refresh_layout).setOnRefreshListener{
            onRefresh()
        }
    }


    fun loadComplete(){
        // Each finish runs only for the gesture in progress, so a call while idle does nothing.
        if (findViewById<SmartRefreshLayout>(R.id.base_refresh_layout).state == RefreshState.Refreshing) {
            findViewById<SmartRefreshLayout>(R.id.base_refresh_layout).finishRefresh()
        }
        if (findViewById<SmartRefreshLayout>(R.id.base_refresh_layout).state == RefreshState.Loading){
            findViewById<SmartRefreshLayout>(R.id.base_refresh_layout).finishLoadMore()
        }
    }

    fun setActionBar(view: View){
        // When the new view is not already in the title bar, the current bar is taken out first,
        // so one bar remains.
        if (defaultActionBar != null && findViewById<LinearLayout>(R.id.ll_tittle_bar).indexOfChild(view) == -1){
            findViewById<LinearLayout>(R.id.ll_tittle_bar).removeView(defaultActionBar)
            defaultActionBar = null
        }
        defaultActionBar = view
        findViewById<LinearLayout>(R.id.ll_tittle_bar).addView(view)

    }

    fun setStatusBarHeight(height: Int) {
        val layoutParams = findViewById<View>(R.id.status_bar).layoutParams
        // Only the params field changes, so requestLayout is needed for the new height to take
        // effect.
        layoutParams.height = height
        findViewById<View>(R.id.status_bar).requestLayout()
        // The same params object goes to the hide-time spacer, giving both spacers the one height.
        findViewById<View>(R.id.status_bar_when_actionbar_hide).layoutParams = layoutParams
    }

    fun setActionBarHeight(height: Int) {
        // Changing the field alone does not relayout, hence the requestLayout that follows.
        findViewById<LinearLayout>(R.id.ll_tittle_bar).layoutParams.height = height
        findViewById<LinearLayout>(R.id.ll_tittle_bar).requestLayout()
    }

    fun showStatusBar(isShow : Boolean){
        if (isShow){
            findViewById<View>(R.id.status_bar_when_actionbar_hide).visibility = View.VISIBLE
        }else{
            findViewById<View>(R.id.status_bar_when_actionbar_hide).visibility = View.GONE
        }
    }

    fun showActionBar(){
        findViewById<LinearLayout>(R.id.ll_tittle_bar).visibility = View.VISIBLE
    }
    fun hideActionBar(){
        findViewById<LinearLayout>(R.id.ll_tittle_bar).visibility = View.GONE
    }

    fun translateActionBar(isTranslate : Boolean){
        // Defaults to adjusting padding.
        translateActionBar(isTranslate, true)
    }

    /**
     * 沉浸式之actionBar 透明问题
     */
    fun translateActionBar(isTranslate: Boolean, isNeedPadding: Boolean) {
        val layoutParams =
            findViewById<FrameLayout>(R.id.fl_content_view).layoutParams as ConstraintLayout.LayoutParams
        // Both top constraints are cleared first so only the one set below applies.
        layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
        layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
        if (isNeedPadding) {
            // Clears top padding left by an earlier translucent call.
            findViewById<FrameLayout>(R.id.fl_content_view).setPadding(0, 0, 0, 0)
        }
        if (isTranslate) {
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            if(isNeedPadding){
                // Uses the container's measured height, which is 0 before its first layout pass.
                findViewById<FrameLayout>(R.id.fl_content_view).setPadding(
                    0,
                    findViewById<LinearLayout>(R.id.action_container).height,
                    0,
                    0
                )
            }
        } else {
            // Content starts below the action container, so no padding is needed.
            layoutParams.topToBottom = R.id.action_container
        }
        findViewById<FrameLayout>(R.id.fl_content_view).requestLayout()
    }
}
