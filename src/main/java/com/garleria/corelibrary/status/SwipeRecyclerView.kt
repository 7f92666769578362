/*
 * Wraps a RecyclerView in a status container whose root layout holds a refresh layout, and passes
 * refresh and load-more control through to that layout. beforeSuperInit sets the root layout and
 * the container id held by the base class. Each constructor then puts a new RecyclerView into that
 * container and shows it. Every method looks up the refresh layout by id on each call; none of
 * them keeps a reference to it.
 */
package com.garleria.corelibrary.status

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.garleria.corelibrary.R
import com.garleria.corelibrary.widget.MySmartRefreshLayout
import com.garleria.corelibrary.widget.OnLoadMoreCompleteListener
import com.scwang.smart.refresh.layout.constant.RefreshState

class SwipeRecyclerView : StatusContainerView {
    /**
     * Created in both constructors and set as the content view, so it is non-null after
     * construction.
     */
    val recyclerView: RecyclerView

    constructor(context: Context) : super(context) {
        recyclerView = RecyclerView(context)
        setContentView(recyclerView)
        showContent()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        recyclerView = RecyclerView(context)
        setContentView(recyclerView)
        showContent()
    }

    /**
     * Changing either id changes which layout is inflated and which frame receives the
     * RecyclerView.
     */
    override fun beforeSuperInit() {
        rootLayoutResId = R.layout.layout_swip_recyclerview
        containerViewId = R.id.fl_content_view
    }

    /**
     * Finishes whichever operation is running: a refresh if the state is Refreshing, a load-more
     * if it is Loading. In any other state it does nothing. The second check reads the state again
     * after a possible finishRefresh.
     */
    fun loadComplete() {
        if (findViewById<MySmartRefreshLayout>(R.id.base_refresh_layout).state
            == RefreshState.Refreshing
        ) {
            findViewById<MySmartRefreshLayout>(R.id.base_refresh_layout).finishRefresh()
        }
        if (findViewById<MySmartRefreshLayout>(R.id.base_refresh_layout).state == RefreshState.Loading) {
            findViewById<MySmartRefreshLayout>(R.id.base_refresh_layout).finishLoadMore()
        }
    }

    /**
     * resetNoMoreData reverses this.
     */
    fun finishLoadMoreWithNoMoreData() {
        findViewById<MySmartRefreshLayout>(R.id.base_refresh_layout).finishLoadMoreWithNoMoreData()
    }

    fun resetNoMoreData() {
        findViewById<MySmartRefreshLayout>(R.id.base_refresh_layout).resetNoMoreData()
    }

    fun enableLoadMore(enable: Boolean) {
        findViewById<MySmartRefreshLayout>(R.id.base_refresh_layout).setEnableLoadMore(enable)
    }

    fun enableRefresh(enable: Boolean) {
        findViewById<MySmartRefreshLayout>(R.id.base_refresh_layout).setEnableRefresh(enable)
    }

    fun setOnLoadMoreListener(onLoadMore: () -> Unit) {
        // The library listener's layout argument is ignored; only the caller's lambda runs.
        findViewById<MySmartRefreshLayout>(R.id.base_refresh_layout).setOnLoadMoreListener {
            onLoadMore()
        }
    }

    fun setOnRefreshListener(onRefresh: () -> Unit) {
        findViewById<MySmartRefreshLayout>(R.id.base_refresh_layout).setOnRefreshListener {
            onRefresh()
        }
    }

    fun setOnLoadMoreCompleteListener(onLoadMoreCompleteListener: OnLoadMoreCompleteListener) {
        findViewById<MySmartRefreshLayout>(R.id.base_refresh_layout).onLoadMoreCompleteListener =
            onLoadMoreCompleteListener

    }

    /**
     * Uses the same setters as setOnLoadMoreListener and setOnRefreshListener, so whichever of
     * these is called last replaces the earlier listeners.
     */
    fun setOnLoadListener(onLoadListener: OnLoadListener) {
        findViewById<MySmartRefreshLayout>(R.id.base_refresh_layout).setOnLoadMoreListener {
            onLoadListener.onLoadMore()
        }
        findViewById<MySmartRefreshLayout>(R.id.base_refresh_layout).setOnRefreshListener {
            onLoadListener.onRefresh()
        }
    }
}
