/*
 * Shows a two-column video grid under a header of categories and a banner, loaded page by page.
 * loadData requests page 1, refresh resets page to 1, and load-more increments it before each
 * request. When the requested page is 1, requestData also fetches categories and home data to
 * refill the header. Tapping a video stores the adapter's list in CacheConstantsDataUtils and
 * opens the player at that position.
 */
package com.yp.meishi.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.base.BaseFragment
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.yp.meishi.R
import com.yp.meishi.entity.AllCategoryEntity
import com.yp.meishi.entity.HomeDataEntity
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.manager.video.CacheConstantsDataUtils
import com.yp.meishi.ui.activity.SearchActivity
import com.yp.meishi.ui.adapter.VideoListAdapter
import com.yp.meishi.widget.FeaturedHeaderView

import kotlinx.android.synthetic.main.fragment_featured.*

class FeaturedFragment : BaseFragment(), View.OnClickListener {

    companion object {

        fun newInstance(): FeaturedFragment {
            return FeaturedFragment().apply {
                arguments = Bundle()
            }
        }
    }

    // Created on first use in initViews; context!! throws if the fragment is not attached at that
    // point.
    val featuredHeaderView: FeaturedHeaderView by lazy {
        FeaturedHeaderView(this.context!!)
    }

    var page = 1

    val videoAdapter by lazy {
        VideoListAdapter(R.layout.layout_video_item2).apply {
            setOnItemClickListener { _, _, i ->
                CacheConstantsDataUtils.masterDatas = this.data
                // The cast requires the hosting context to be a BaseActivity; any other host
                // throws ClassCastException.
                ActivityJumpManager.startVideoPlayActivity(
                    this@FeaturedFragment.context as BaseActivity,
                    i,
                    1,
                    "App.Shortv.Videolist"
                )
            }
        }
    }


    override fun initViews() {
        rv_featured.recyclerView.layoutManager = GridLayoutManager(context, 2)
        videoAdapter.addHeaderView(featuredHeaderView)
        rv_featured.recyclerView.adapter = videoAdapter
        featuredHeaderView.findViewById<View>(R.id.cl_search).setOnClickListener(this)
        rv_featured.enableRefresh(true)
        rv_featured.setOnRefreshListener {
            // Reset before requestData, which reads page both to choose the page and to decide
            // whether to reload the header.
            page = 1
            requestData(false)
        }
        rv_featured.enableLoadMore(true)
        rv_featured.setOnLoadMoreListener {
            // Incremented first, so a load-more request never reloads the header, because page is
            // at least 2 afterwards.
            page++
            requestData(false)
        }
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.cl_search) {
            startActivity(Intent(this.context, SearchActivity::class.java))
        }
    }

    override fun getResId(): Int = R.layout.fragment_featured

    override fun loadData() {
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {
        // The list request uses the value of page at call time, and its result goes to
        // HttpObserver together with the refresh list and the adapter.
        RetrofitManager.getInstance()
            .create(HttpService::class.java)
            .videoList(page)
            .compose(HttpTransformer(this))
            .subscribe(HttpObserver(isFirst, page, rv_featured, videoAdapter))

        // header data (categories and banner) is only reloaded with the first page
        if (this.page == 1) {
            RetrofitManager.getInstance()
                .create(HttpService::class.java)
                .getCaiPuCategory()
                .compose(HttpTransformer(this))
                .subscribe(object :
                    HttpObserver<AllCategoryEntity, AllCategoryEntity>(this) {
                    override fun onSuccess(data: AllCategoryEntity) {
                        // The category data is cached in the shared holder before the header is
                        // updated with its category list.
                        CacheConstantsDataUtils.allCategory = data
                        featuredHeaderView.setCategory(data.category)
                    }
                })

            RetrofitManager.getInstance().create(HttpService::class.java).homeData()
                .compose(HttpTransformer(this))
                .subscribe(object : HttpObserver<HomeDataEntity, HomeDataEntity>(this) {
                    override fun onSuccess(data: HomeDataEntity) {
                        featuredHeaderView.setBannerData(data.mr)
                    }
                })
        }
    }
}
