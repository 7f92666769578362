/*
 * Shows a two-pane category browser: a list of top-level categories on the left and a three-column
 * grid of subcategories on the right. loadData fetches the top-level list, fills the left adapter,
 * then asks for the children of the first entry. Tapping a left item asks for that item's
 * children, and each result replaces the whole grid. Tapping a grid cell opens a menu list from
 * two values: the field of the left adapter's selectedItem and the tapped subcategory. That
 * selection state is what ties the two panes together.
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
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.ui.adapter.CategoryLeftAdapter
import com.yp.meishi.ui.adapter.CategoryRight1Adapter

class MenuCategoryFragment : BaseFragment() {



    /**
     * The adapter is lazy, so the listener is attached once, on first use. That can come from
     * initViews, from loadData, or from a grid tap in mAdapterRight1.
     */
    val mAdapterLeft1 by lazy {
        val adapter = CategoryLeftAdapter()
        adapter.onCategoryItemClickListener = object :
            CategoryLeftAdapter.OnCategoryItemClickListener {
            override fun onItemClick(position: Int) {
                // Each tap starts a new child request for the tapped category.
                requestChildCategory(adapter.getItem(position))
            }
        }
        adapter
    }
    /**
     * This adapter is built eagerly when the fragment is constructed. Its click lambda reads
     * mAdapterLeft1 only when a cell is actually tapped.
     */
    private val mAdapterRight1 = run {
        val adapter =  CategoryRight1Adapter()
        adapter.setOnItemClickListener { _, _, position ->
            ActivityJumpManager.startMenuListActivity(requireContext(),mAdapterLeft1.getItem(mAdapterLeft1.selectedItem).field,adapter.getItem(position))
        }
        adapter
    }



    companion object {
        fun newInstance(): MenuCategoryFragment {

            val fragment = MenuCategoryFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun getResId(): Int {
        return R.layout.layout_category1
    }

    override fun initViews() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView_category1_left).adapter = mAdapterLeft1
        // The grid has three columns.
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView_category1_right).recyclerView.layoutManager = GridLayoutManager(context,3)
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView_category1_right).recyclerView.adapter = mAdapterRight1

        // Refresh and load-more are turned off because the grid is only ever filled with whole
        // lists from requestChildCategory.
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView_category1_right).enableRefresh(false)
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView_category1_right).enableLoadMore(false)
    }

    override fun loadData() {
        RetrofitManager.instance.create(HttpService::class.java).getCategory().compose(
            HttpTransformer(this)
        ).subscribe(object :HttpObserver<List<Category>, Category>(this){
            override fun onSuccess(data: List<Category>) {
                // toMutableList makes a mutable copy, because setNewInstance takes a MutableList.
                mAdapterLeft1.setNewInstance(data.toMutableList())
                // The first category's children are fetched straight away, so the grid has content
                // before any tap.
                requestChildCategory(mAdapterLeft1.getItem(0))
            }
        })
    }


    /**
     * Fetches subcategories by category.field. Unlike loadData, this observer is given the
     * right-hand SwipeRecyclerView and true instead of the fragment.
     */
    fun requestChildCategory(category : Category) {
        RetrofitManager.instance.create(HttpService::class.java).getCaiPuCategoryByField(category.field).compose(
            HttpTransformer(this)
        ).subscribe(object: HttpObserver<List<Category>, Category>(requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView_category1_right),true){
            override fun onSuccess(data: List<Category>) {
                mAdapterRight1.setNewInstance(data.toMutableList())
            }
        })
    }
}
