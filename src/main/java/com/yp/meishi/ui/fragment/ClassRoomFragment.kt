/*
 * Shows the class-room screen: a list with a banner header and course sections fetched from
 * HttpService. initViews sets up pull-to-refresh with load-more off and builds the adapter, whose
 * header view supplies mXBanner. loadData, which also runs on each refresh, fires the banner and
 * course-index requests independently. The banner result goes to BannerShower, and the course
 * index is flattened into header, large-card and paired small-card rows for the multi-type
 * adapter. Both lateinit fields are set only through initAdpater, so initViews has to run before
 * either response arrives.
 */
package com.yp.meishi.ui.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garleria.corelibrary.base.BaseActivity
import com.garleria.corelibrary.base.BaseFragment
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.status.OnLoadListener
import com.garleria.corelibrary.status.showStatusBar
import com.stx.xhb.xbanner.XBanner
import com.yp.meishi.R
import com.yp.meishi.entity.Banner
import com.yp.meishi.entity.BannerEntity
import com.yp.meishi.entity.Category
import com.yp.meishi.entity.ClassRoomItemEntity
import com.yp.meishi.entity.CourseIndexEntity
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.manager.JumpConfigManager
import com.yp.meishi.ui.activity.SearchActivity
import com.yp.meishi.utils.BannerShower
import kotlinx.android.synthetic.main.fragment_class_room.*

class ClassRoomFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mXBanner: XBanner

    override fun getResId() = R.layout.fragment_class_room

    override fun initViews() {
        showStatusBar(true)
        rll_search.setOnClickListener(this)
        sRecyclerView.recyclerView.layoutManager = LinearLayoutManager(context)
        sRecyclerView.enableRefresh(true)
        sRecyclerView.enableLoadMore(false)
        // A refresh reloads both requests; onLoadMore stays empty because load-more is disabled
        // above.
        sRecyclerView.setOnLoadListener(object : OnLoadListener {
            override fun onRefresh() {
                loadData()
            }

            override fun onLoadMore() {
            }
        })

        sRecyclerView.recyclerView.adapter = initAdpater()

    }

    override fun onClick(v: View?) {
        when (v) {
            rll_search -> {
                startActivity(Intent(context, SearchActivity::class.java))
            }
        }

    }

    override fun loadData() {
        loadAdv()
        loadIndexData()
    }

    private fun loadAdv() {
        RetrofitManager.getInstance().create(HttpService::class.java)
            .getBanner()
            .compose(HttpTransformer(this))
            .subscribe(object : HttpObserver<List<Banner>, Banner>(this) {
                override fun onSuccess(data: List<Banner>) {
                    // Banner titles and pictures are mapped in order, so a click position indexes
                    // straight back into data to get the matching Banner for JumpConfigManager.
                    BannerShower(
                        this@ClassRoomFragment.activity as BaseActivity,
                        mXBanner,
                        null,
                        data.map { BannerEntity(it.title, it.picture) }.toList()
                    ).setOnItemClickListener(XBanner.OnItemClickListener { banner, model, view, position ->
                        JumpConfigManager.jumpByBanner(
                            context!!,
                            data[position]

                        )
                    }).apply()
                }
            })
    }

    private fun loadIndexData() {
        RetrofitManager.getInstance().create(HttpService::class.java)
            .getCourseIndex()
            .compose(HttpTransformer(this))
            .subscribe(object : HttpObserver<List<CourseIndexEntity>, CourseIndexEntity>(this) {
                override fun onSuccess(data: List<CourseIndexEntity>) {
                    // Item types: 0 = section header, 1 = large card, 2 = row of two small cards
                    var datas = mutableListOf<ClassRoomItemEntity>()
                    for (sub in data) {
                        var header = ClassRoomItemEntity(ClassRoomItemEntity.ItemType_Group)
                        header.category = Category("", sub.id, sub.name)
                        datas.add(header)
                        // A section with null or empty data still gets its header row but no
                        // cards.
                        if (sub.data == null || sub.data.isEmpty()) {

                            continue
                        }
                        var big = ClassRoomItemEntity(ClassRoomItemEntity.ItemType_Item1)
                        big.classRoom1 = sub.data[0]
                        datas.add(big)
                        // Example: with six items, item 0 becomes the large card, subData holds
                        // items 1 to 4, and the loop adds pairs (1,2) and (3,4); item 5 is never
                        // shown.
                        val subData = sub.data.drop(1).take(4)
                        for (i in subData.indices step 2) {
                            // With an odd subData size the last item has no partner and is
                            // dropped: four items give subData of items 1 to 3, pair (1,2) is
                            // added, then i = 2 breaks.
                            if (i + 1 >= subData.size) break
                            var small = ClassRoomItemEntity(ClassRoomItemEntity.ItemType_Item2)
                            small.classRoom1 = subData[i]
                            small.classRoom2 = subData[i + 1]
                            datas.add(small)
                        }
                    }

                    // setList replaces the whole list, so a refresh rebuilds the rows rather than
                    // appending to them.
                    mAdapter.setList(datas)
                    sRecyclerView.loadComplete()
                }
            })
    }

    // Inflated without a parent and added as the adapter header; it holds the XBanner that loadAdv
    // fills.
    private fun initHeadView(): View {
        var headview = layoutInflater.inflate(R.layout.layout_class_room_header, null)
        mXBanner = headview.findViewById(R.id.banner)
        return headview
    }


    private lateinit var mAdapter: BaseMultiItemQuickAdapter<ClassRoomItemEntity, BaseViewHolder>

    // Adds the header before returning, so the banner sits above the course rows; calling this
    // again would create a new adapter and a new header.
    private fun initAdpater(): BaseMultiItemQuickAdapter<ClassRoomItemEntity, BaseViewHolder> {
        mAdapter = ClassRoomAdapter()
        mAdapter.addHeaderView(initHeadView())
        return mAdapter
    }


    companion object {
        fun newInstance(): ClassRoomFragment = ClassRoomFragment()
    }
}
