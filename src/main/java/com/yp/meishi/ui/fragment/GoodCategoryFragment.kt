/*
 * Two-pane ingredient browser, with categories in a left list and ingredients in a four-column
 * grid on the right. loadData requests the full ingredient list once and fills both panes from the
 * same response. Tapping a category calls requestChildCategory, which fetches ingredients for that
 * category's catalog and replaces only the right grid. Tapping an ingredient opens its food
 * details, passing its id and name. Both adapters are created with the fragment, so they already
 * exist when initViews attaches them to their views.
 */
package com.yp.meishi.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garleria.corelibrary.base.BaseFragment
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.garleria.corelibrary.status.SwipeRecyclerView
import com.yp.meishi.R
import com.yp.meishi.entity.Category
import com.yp.meishi.entity.GoodCategoryEntity
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.ui.adapter.CategoryLeftAdapter
import com.yp.meishi.ui.adapter.CategoryRight2Adapter

class GoodCategoryFragment : BaseFragment() {
    override fun getResId(): Int {
        return R.layout.layout_category2
    }


    /**
     * The click reports only a position. this@apply refers to the left adapter, so the position is
     * mapped to that adapter's Category before the request.
     */
    private val mAdapterLeft2 = CategoryLeftAdapter().apply {
        onCategoryItemClickListener = object: CategoryLeftAdapter.OnCategoryItemClickListener{
            override fun onItemClick(position: Int) {
                requestChildCategory(this@apply.getItem(position))
            }

        }
    }

    //食材
    private val mAdapterRight2: CategoryRight2Adapter = CategoryRight2Adapter().apply {
        // getItem is called twice on the same position to pass the ingredient's id and name
        // separately.
        this.setOnItemClickListener { adapter, view, position ->
            ActivityJumpManager.startFoodDetailsActivity(this@GoodCategoryFragment.context!!, this.getItem(position).id,this.getItem(position).name)
        }
    }

    companion object {
        fun newInstance(): GoodCategoryFragment {
            return GoodCategoryFragment().apply {
                // The arguments Bundle is left empty, so the fragment gets no parameters.
                arguments = Bundle()
            }
        }

    }

    override fun initViews() {
        val recyclerView_category2_left: RecyclerView = requireView().findViewById(R.id.recyclerView_category2_left)
        recyclerView_category2_left.adapter = mAdapterLeft2


        // Four ingredients per row. Pull-to-refresh and load-more are turned off because the grid
        // is filled only by the two requests below.
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView_category2_right).recyclerView.layoutManager = GridLayoutManager(context, 4)
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView_category2_right).recyclerView.adapter = mAdapterRight2
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView_category2_right).enableRefresh(false)
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView_category2_right).enableLoadMore(false)

    }

    override fun loadData() {
        RetrofitManager.getInstance().create(HttpService::class.java).getShiCaiList()
                .compose(HttpTransformer(this))
                .subscribe(object : HttpObserver<GoodCategoryEntity, GoodCategoryEntity>(this,false) {
                    // One response fills both panes. Its category list goes to the left and its
                    // shicai list goes to the right.
                    override fun onSuccess(data: GoodCategoryEntity) {
                        mAdapterLeft2.setNewInstance(data.category.toMutableList())
                        mAdapterRight2.setNewInstance(data.shicai.toMutableList())
                    }
                })
    }

    fun requestChildCategory(category: Category) {
        // The request is keyed by the category's catalog. Its observer is built with the
        // right-hand SwipeRecyclerView and true, unlike the fragment and false used in loadData.
        RetrofitManager.getInstance().create(HttpService::class.java).getShiCaiListByCatelog(category.catalog).compose(HttpTransformer(this)).subscribe(object : HttpObserver<GoodCategoryEntity, GoodCategoryEntity>(requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView_category2_right), true) {
            override fun onSuccess(data: GoodCategoryEntity) {
                mAdapterRight2.setNewInstance(data.shicai.toMutableList())
                // The grid may still be scrolled from the previous category, so it is reset to the
                // first item after the data is replaced.
                requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView_category2_right).recyclerView.scrollToPosition(0)
            }
        })
    }

}
