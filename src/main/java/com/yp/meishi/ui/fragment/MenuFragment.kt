/*
 * Shows a paged two-column grid of recipe entries. The "type" argument set in newInstance chooses
 * the data source. page is shared by three paths: the first load, pull-to-refresh and load-more.
 * Load-more increments it, refresh resets it to 1, and requestData sends whatever value it holds
 * at that moment. Each response goes to an HttpObserver along with page, the SwipeRecyclerView and
 * the adapter.
 */
package com.yp.meishi.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.garleria.corelibrary.base.BaseFragment
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.status.SwipeRecyclerView
import com.yp.meishi.R
import com.yp.meishi.entity.MenuEntity
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.ui.adapter.MenuListAdapter

class MenuFragment : BaseFragment() {
    /**
     * The page number is 1-based and is read at the moment each request is built.
     */
    var page = 1

    companion object {
        fun newInstance(type: Int): MenuFragment {
            val fragment = MenuFragment()
            val args = Bundle()
            // Stored under "type", the same key requestData reads back.
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The adapter is lazy, so it and its click listener are built the first time initViews or a
     * request touches it.
     */
    val adapter by lazy {
        MenuListAdapter().apply {
            // The cast assumes every item in MenuListAdapter is a MenuEntity. The tapped entry is
            // passed on to the details screen.
            setOnItemClickListener { adapter, _, position ->
                ActivityJumpManager.startMenuDetailsActivity(
                    requireContext(),
                    adapter.getItem(position) as MenuEntity
                )
            }
        }
    }


    override fun getResId(): Int {
        return R.layout.fragment_menu
    }

    override fun initViews() {
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_menu).recyclerView.layoutManager =
            GridLayoutManager(context, 2)
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_menu).recyclerView.adapter = adapter
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_menu).enableLoadMore(true)
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_menu).enableRefresh(true)
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_menu).setOnLoadMoreListener {
            // The page advances before the request is sent. From page 1, a load-more asks for page
            // 2.
            page++
            requestData(false)
        }
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_menu).setOnRefreshListener {
            // Refresh and load-more both pass false. Only loadData passes true, for the first
            // load.
            page = 1
            requestData(false)
        }
    }

    override fun loadData() {
        requestData(true)
    }

    fun requestData(isFirst: Boolean) {
        // The type defaults to 1 when there is no bundle. getInt returns 0 if the key is missing.
        // Both 0 and 1 fall through to the else branch and fetch the collection list.
        var type = 1
        if (arguments != null) {
            type = requireArguments().getInt("type")
        }
        // Types 2 and 3 each pick a different HttpService call, and any other value uses
        // getMenuCollectlist. All three calls take the current page.
        val observable = when (type) {
            2 -> {
                RetrofitManager.instance.create(HttpService::class.java).getMyPut(page, 2)
            }
            3 -> {
                RetrofitManager.instance.create(HttpService::class.java).getGoodList(page, 0)
            }
            else -> {
                RetrofitManager.instance.create(HttpService::class.java).getMenuCollectlist(page)
            }
        }
        // HttpTransformer is applied before subscribing, so every branch's Observable goes through
        // the same pipeline.
        observable.compose(HttpTransformer(this))
            .subscribe(
                HttpObserver(isFirst, page, requireView().findViewById(R.id.rv_menu), adapter)
            )
    }
}
