/*
 * Shows a two-column grid of videos that pages through one of several server lists, chosen by the
 * integer "type" passed in through newInstance. initViews sets up the grid, the adapter and the
 * refresh and load-more callbacks. loadData and those callbacks set page and call requestData,
 * which picks the HttpService call for type and hands the result to HttpObserver along with page,
 * the list view and the adapter. Tapping an item copies the adapter's current data into
 * CacheConstantsDataUtils.masterDatas and opens the player at that position.
 */
package com.yp.meishi.ui.fragment

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.base.BaseFragment
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.status.OnLoadListener
import com.yp.meishi.R
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.manager.video.CacheConstantsDataUtils
import com.yp.meishi.ui.adapter.VideoListAdapter

import kotlinx.android.synthetic.main.fragment_video.view.*

//type 1=收藏列表   2=发布列表   3=发现中点赞列表
class VideoFragment : BaseFragment() {
    // Current page, starting at 1; refresh and loadData reset it to 1, and load-more raises it by
    // one before each request.
    var page = 1
    val type by lazy {
        // Throws if the fragment was built without arguments, so it must be created through
        // newInstance.
        arguments!!.getInt("type")
    }
    val adapter by lazy {
        VideoListAdapter(R.layout.layout_video_item2).apply {
            this.setOnItemClickListener { _, _, position ->
                CacheConstantsDataUtils.masterDatas = data
                // The last argument names a server method per type; any type other than 1, 2 or 3
                // falls to the final branch.
                if (type == 3) {
                    ActivityJumpManager.startVideoPlayActivity(
                        context as BaseActivity,
                        position,
                        1,
                        "App.UserCenters.Goodlist"
                    )
                } else if (type == 1) {
                    ActivityJumpManager.startVideoPlayActivity(
                        context as BaseActivity,
                        position,
                        1,
                        "App.UserCenters.Collectlist"
                    )
                } else if (type == 2) {
                    ActivityJumpManager.startVideoPlayActivity(
                        context as BaseActivity,
                        position,
                        1,
                        "App.UserCenters.Myput"
                    )
                } else {
                    ActivityJumpManager.startVideoPlayActivity(
                        context as BaseActivity,
                        position,
                        1,
                        "App.Shortv.Videorm"
                    )
                }
            }
        }
    }

    override fun getResId(): Int {
        return R.layout.fragment_video
    }

    override fun initViews() {
        requireView().rv_video.recyclerView.layoutManager =
            GridLayoutManager(context, 2)

        requireView().rv_video.recyclerView.adapter = adapter
        requireView().rv_video.setOnLoadListener(object : OnLoadListener {
            override fun onRefresh() {
                page = 1
                // Passing false here and in load-more marks these as follow-up loads; only
                // loadData passes true.
                requestData(false)
            }

            override fun onLoadMore() {
                page++
                requestData(false)
            }
        })
    }


    override fun loadData() {
        page = 1
        requestData(true)
    }

    fun requestData(isFirst: Boolean) {
        RetrofitManager.instance.create(HttpService::class.java).run {
            // Type 1 and any value other than 2 or 3 both request the collect list, although the
            // click handler treats them differently.
            when (type) {
                3 -> {
                    getGoodVideoList(page)
                }
                2 -> {
                    getMyGoodPut(page)
                }
                else -> {
                    getVideoCollectlist(page)
                }
            }
        }
            .compose(HttpTransformer(this))
            .subscribe(
                HttpObserver(
                    isFirst,
                    page,
                    requireView().rv_video,
                    adapter
                )
            )
    }

    companion object {
        fun newInstance(type: Int): VideoFragment {
            val videoFragment = VideoFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            videoFragment.arguments = bundle
            return videoFragment
        }
    }
}
