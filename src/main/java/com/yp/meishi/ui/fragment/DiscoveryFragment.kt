/*
 * Shows a two-column grid of recipe items below a header, filling the grid page by page from the
 * hot list request and the header from the home data request. loadData fetches the first page and
 * the header data, refresh reloads both and restarts at page 1, and load-more advances page and
 * fetches the next one. The page field is shared state that requestData reads when it builds each
 * request, so it must be updated before that call. Tapping the header's search area opens
 * SearchActivity, and tapping an item opens its detail screen.
 */
package com.yp.meishi.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garleria.corelibrary.base.BaseFragment
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.R
import com.yp.meishi.entity.HomeDataEntity
import com.yp.meishi.entity.MenuEntity
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.ui.activity.SearchActivity
import com.yp.meishi.widget.DiscoveryHeaderView

import android.widget.ImageView

import kotlinx.android.synthetic.main.fragment_discovery.*

class DiscoveryFragment : BaseFragment(), View.OnClickListener {

    companion object {

        fun newInstance(): DiscoveryFragment {
            return DiscoveryFragment()
                .apply {
                    arguments = Bundle()
                }
        }
    }

    var page = 1

    // Built on first access, which happens in initViews; context!! throws if the fragment is not
    // attached at that point.
    val discoveryHeader by lazy {
        DiscoveryHeaderView(this.context!!)
    }

    val adapter: BaseQuickAdapter<MenuEntity, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<MenuEntity, BaseViewHolder>(R.layout.layout_caipu_item) {

            override fun convert(holder: BaseViewHolder, item: MenuEntity) {
                // The play icon is shown only for items whose type is 2 and is hidden for every
                // other value.
                holder.setVisible(R.id.iv_play, item.type == 2)
                val imageView: ImageView = holder.getView(R.id.iv_icon)
                GlideUtils.showImageViewToRound(this.context, 0, item.picture, imageView, 4)
                holder.setText(com.garleria.corelibrary.R.id.tv_title, item.title)
            }


        }.apply {
            setOnItemClickListener { adapter, _, i ->
                val item = adapter.getItem(i) as MenuEntity
                ActivityJumpManager.startMenuDetailsActivity(this@DiscoveryFragment.context!!, item)
            }
        }
    }

    override fun initViews() {
        rv_discovery.recyclerView.layoutManager = GridLayoutManager(context, 2)
        adapter.addHeaderView(discoveryHeader)
        rv_discovery.recyclerView.adapter = adapter
        rv_discovery.enableRefresh(true)
        discoveryHeader.findViewById<View>(R.id.cl_search).setOnClickListener(this)
        rv_discovery.enableRefresh(true)
        rv_discovery.setOnRefreshListener {
            loadHomeData()
            // Reset before the call because requestData reads page when it builds the request.
            page = 1
            requestData(false)
        }
        rv_discovery.enableLoadMore(true)
        rv_discovery.setOnLoadMoreListener {
            page++
            requestData(false)
        }
    }

    override fun onClick(v: View?) {
        // v!! throws on a null view; only the header's search area is registered with this
        // listener.
        if (v!!.id == R.id.cl_search) {
            startActivity(Intent(this.context, SearchActivity::class.java))
        }
    }

    override fun getResId(): Int = R.layout.fragment_discovery

    override fun loadData() {
        // The initial load is the only path that passes true; refresh and load-more both pass
        // false.
        requestData(true)
        loadHomeData()
    }

    private fun loadHomeData() {
        RetrofitManager.getInstance()
            .create(HttpService::class.java)
            .homeData()
            .compose(HttpTransformer(this))
            .subscribe(object : HttpObserver<HomeDataEntity, HomeDataEntity>(this) {
                override fun onSuccess(data: HomeDataEntity) {
                    discoveryHeader.setData(data)
                }
            })
    }

    // Hands isFirst, page, the refresh list and the adapter to HttpObserver, which receives that
    // page's result.
    private fun requestData(isFirst: Boolean) {
        RetrofitManager.getInstance()
            .create(HttpService::class.java)
            .getHotList(page)
            .compose(HttpTransformer(this))
            .subscribe(
                HttpObserver(
                    isFirst,
                    page,
                    rv_discovery,
                    adapter
                )
            )
    }
}
