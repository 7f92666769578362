/*
 * Shows a paged, pull-to-refresh list of MenuEntity items from getJpList, with a search header
 * above the rows. initViews wires the header, adapter and refresh and load-more listeners, and
 * loadData sends the first request. The shared page field drives paging: refresh resets it to 1,
 * load-more increments it, and requestData always sends its current value. Each response is passed
 * to HttpObserver along with page, the list view and the adapter.
 */
package com.yp.meishi.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garleria.corelibrary.base.BaseFragment
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.R
import com.yp.meishi.entity.MenuEntity
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.ui.activity.SearchActivity

import kotlinx.android.synthetic.main.fragment_newest.*

class NewestFragment : BaseFragment(), View.OnClickListener {

    companion object {
        fun newInstance(): NewestFragment {
            // Arguments are set to an empty Bundle, so the arguments property is non-null.
            val fragment = NewestFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getResId(): Int {
        return R.layout.fragment_newest
    }

    override fun initViews() {

        // rv_newest wraps a RecyclerView; the layout manager and adapter are set on the inner view
        // that recyclerView holds.
        rv_newest.recyclerView.layoutManager = LinearLayoutManager(context)
        // Inside apply, this is the inflated header, so this@NewestFragment is needed to send the
        // search tap to onClick. This first use of adapter also creates it lazily.
        adapter.addHeaderView(View.inflate(context, R.layout.layout_search_view, null).apply {
            this.findViewById<View>(R.id.view_search).setOnClickListener(this@NewestFragment)
        })
        rv_newest.recyclerView.adapter = adapter
        rv_newest.enableRefresh(true)
        rv_newest.setOnRefreshListener {
            // The page is reset before the request, so a refresh always fetches page 1.
            page = 1
            requestData(false)
        }
        rv_newest.enableLoadMore(true)
        rv_newest.setOnLoadMoreListener {
            // The increment happens before the request, so after the first load (page 1) the first
            // load-more requests page 2.
            page++
            requestData(false)
        }
    }

    override fun loadData() {
        // Only this initial call passes true; refresh and load-more pass false.
        requestData(true)
    }

    override fun onClick(v: View?) {
        // v!! throws on a null view, and only the header's search view is handled.
        if (v!!.id == R.id.view_search) {
            startActivity(Intent(context, SearchActivity::class.java))
        }
    }

    val adapter by lazy {
        object : BaseQuickAdapter<MenuEntity, BaseViewHolder>(R.layout.layout_newest_item) {

            override fun convert(helper: BaseViewHolder, item: MenuEntity) {
                GlideUtils.showImageViewToRound(context, -1, item.picture, helper.getView(R.id.iv_head), 8)
                helper.setText(R.id.tv_title, item.title)
                helper.setText(R.id.tv_time, item.showtime)
                //用户信息
                GlideUtils.showImageViewToCircle(context, -1, item.user.headimgurl, helper.getView(R.id.iv_user_head))
                helper.setText(R.id.tv_shop_name, item.user.name)
                //类型
                helper.setVisible(R.id.iv_play, item.type == 2)
                //收藏数
                helper.setText(R.id.tv_collect, item.collect_num.toString())
                val tv_ting = helper.getView<TextView>(R.id.tv_ting)
                // The bounds must be set because setCompoundDrawables draws with the drawable's
                // existing bounds, and a drawable without them would not show. For example, an
                // is_like of 0 gets the plain heart.
                if (item.is_like>0){
                    val drawable = resources.getDrawable(R.drawable.icon_heart_red_small)
                    drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                    tv_ting.setCompoundDrawables(drawable,null,null,null)
                }else{
                    val drawable = resources.getDrawable(R.drawable.icon_heart_small)
                    drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                    tv_ting.setCompoundDrawables(drawable,null,null,null)
                }
                val tv_collect = helper.getView<TextView>(R.id.tv_collect)
                // The star icon follows the same rule: any is_collect above 0 selects the red
                // star.
                if (item.is_collect>0){
                    val drawable = resources.getDrawable(R.drawable.icon_start_red_small)
                    drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                    tv_collect.setCompoundDrawables(drawable,null,null,null)
                }else{
                    val drawable = resources.getDrawable(R.drawable.icon_start_smll)
                    drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                    tv_collect.setCompoundDrawables(drawable,null,null,null)
                }
                //点赞数
                helper.setText(R.id.tv_ting, item.like_num.toString())
                //分享数
                helper.setText(R.id.tv_share, item.share_num.toString())
            }
        }.apply {
            setOnItemClickListener { adapter, view, position ->
                //跳转至详情页
                val item = adapter.getItem(position) as MenuEntity
                ActivityJumpManager.startMenuDetailsActivity(context, item)
            }
        }
    }

    // This field is shared by both listeners and requestData, and it keeps its value between
    // requests.
    var page = 1
    private fun requestData(isFirst: Boolean) {
        RetrofitManager.getInstance().create(HttpService::class.java).getJpList(page)
                .compose(HttpTransformer(this))
                .subscribe(HttpObserver(isFirst, page, rv_newest, adapter))
    }
}
