/*
 * Shows a two-column grid of recipes or courses, loaded page by page from one of three endpoints
 * chosen by the "type" argument. newInstance packs every option into the arguments bundle, and the
 * lazy properties read them back on first access. loadData and the refresh and load-more listeners
 * set the shared page counter, then call requestData, which picks a request by type. Each request
 * hands the page, the list view and the adapter to HttpObserver, and tapping an item opens its
 * detail screen.
 */
package com.yp.meishi.ui.fragment

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.garleria.corelibrary.base.BaseFragment
import com.garleria.corelibrary.http.HttpTransformer
import com.garleria.corelibrary.http.RetrofitManager
import com.yp.meishi.R
import com.yp.meishi.entity.Category
import com.yp.meishi.entity.MenuEntity
import com.yp.meishi.http.HttpObserver
import com.yp.meishi.http.HttpService
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.ui.adapter.MenuListAdapter
import kotlinx.android.synthetic.main.fragment_menu_gride_item.*

class MenuGridItemFragment : BaseFragment() {

    val adapter by lazy {
        MenuListAdapter().apply {
            // The clicked item is cast to MenuEntity, so the adapter must only ever hold
            // MenuEntity items.
            setOnItemClickListener { adapter, view, position ->
                val menu = adapter.getItem(position) as MenuEntity
                ActivityJumpManager.startMenuDetailsActivity(this@MenuGridItemFragment.context!!, menu)
            }
        }
    }
    val category: Category? by lazy { arguments?.getParcelable<Category>("category") }
    val categoryType: String? by lazy { arguments?.getString("categoryType") }
    // Bundle.getInt returns 0 when the key is absent, so type is non-null whenever arguments
    // exist, and 0 matches no branch in requestData.
    val type: Int? by lazy { arguments?.getInt("type") }
    val keywords: String? by lazy { arguments?.getString("keywords") }
    val categoryId: Int? by lazy { arguments?.getInt("categoryId") }
    // Refresh and loadData reset page to 1, and load-more increments it before requesting. Each
    // request reads it at call time, so it must be updated first.
    var page = 1


    override fun getResId(): Int {
        return R.layout.fragment_menu_gride_item
    }


    companion object {
        /**
         * With every default, the fragment does a category-list request with categoryId -1 and
         * empty keywords; type must be 2 for keywords and 3 for categoryId to be used.
         */
        fun newInstance(categoryType: String = "category", category: Category? = null, type: Int = 1, keywords: String = "", categoryId: Int = -1): MenuGridItemFragment {
            return MenuGridItemFragment().apply {
                val bundle = Bundle()
                bundle.putString("categoryType", categoryType)
                bundle.putParcelable("category", category)
                bundle.putInt("type", type)
                bundle.putInt("categoryId", categoryId)
                bundle.putString("keywords", keywords)
                arguments = bundle
            }
        }
    }

    override fun initViews() {
        rv_menu.recyclerView.run {
            layoutManager = GridLayoutManager(this@MenuGridItemFragment.context, 2)
            adapter = this@MenuGridItemFragment.adapter
        }
        rv_menu.enableRefresh(true)
        rv_menu.setOnRefreshListener {
            page = 1
            // isFirst is true only when the request comes from loadData.
            requestData(false)
        }
        rv_menu.enableLoadMore(true)
        rv_menu.setOnLoadMoreListener {
            page++
            requestData(false)
        }
    }


    override fun loadData() {
        page = 1
        requestData(true)
    }

    // type: 1 = category list, 2 = keyword search, 3 = classroom courses
    private fun requestData(isFirst: Boolean) {
        when (type) {
            1 -> requestCategoryData(isFirst)
            2 -> requestSearch(isFirst)
            3 -> requestClassRoomCategoryList(isFirst)
        }

    }

    private fun requestClassRoomCategoryList(isFirst: Boolean) {
        RetrofitManager.getInstance().create(HttpService::class.java)
                .getCourseGetLists(categoryId!!, page)
                .compose(HttpTransformer(this))
                .subscribe(HttpObserver(isFirst, page, rv_menu, adapter))
    }

    // Exactly one filter gets the category id and the rest stay empty. For example, categoryType
    // "flavor" with id 12 produces getMenuList(page, "", "", "", "12", ""), because the call takes
    // its arguments in a different order from these declarations.
    private fun requestCategoryData(isFirst: Boolean) {
        var flavor = ""
        var caixi = ""
        var time = ""
        var category = ""
        var way = ""
        categoryType?.let {
            val s = this.category?.id?.toString().orEmpty()
            when (categoryType) {
                "flavor" -> flavor = s
                "caixi" -> caixi = s
                "time" -> time = s
                // "degree" shares the first filter with "category"
                "degree" -> category = s
                "category" -> category = s
                "way" -> way = s
            }
        }
        RetrofitManager.getInstance().create(HttpService::class.java)
                .getMenuList(page, category, caixi, time, flavor, way)
                .compose(HttpTransformer(this))
                .subscribe(HttpObserver(isFirst, page, rv_menu, adapter))
    }

    // keywords!! holds when the fragment comes from newInstance, which always stores a string, ""
    // by default.
    fun requestSearch(first: Boolean) {
        RetrofitManager.getInstance().create(HttpService::class.java)
                .search(page, keywords!!)
                .compose(HttpTransformer(this))
                .subscribe(HttpObserver(first, page, rv_menu, adapter))


    }


}
