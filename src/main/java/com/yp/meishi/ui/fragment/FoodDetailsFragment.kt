/*
 * Shows one food item's details as a header (circular picture, name, bracketed alias) above a
 * vertical list of name/value rows. initViews sets up the SwipeRecyclerView with refresh and
 * load-more turned off and attaches the lazily inflated header to the adapter. loadData fetches
 * nothing, so content appears only when the caller passes an entity to setData. setData prepends
 * an intro row to the entity's nature entries and fills the shared header view that initViews
 * attached.
 */
package com.yp.meishi.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garleria.corelibrary.base.BaseFragment
import com.garleria.corelibrary.status.SwipeRecyclerView
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.R
import com.yp.meishi.entity.FoodDetailsEntity
import com.yp.meishi.entity.Nature

class FoodDetailsFragment : BaseFragment() {
    override fun getResId(): Int {
        return R.layout.fragment_food_details
    }

    companion object {
        fun newInstance(): FoodDetailsFragment {
            return FoodDetailsFragment()
        }
    }

    val adapter: BaseQuickAdapter<Nature, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<Nature, BaseViewHolder>(R.layout.layout_food_1) {
            override fun convert(holder: BaseViewHolder, item: Nature) {
                // Rows with an empty or null name hide their title view, so the intro row added in
                // setData shows only its text.
                holder.setGone(com.garleria.corelibrary.R.id.tv_title, TextUtils.isEmpty(item.name))
                holder.setText(com.garleria.corelibrary.R.id.tv_title, item.name)
                holder.setText(R.id.tv_desc, item.value)
            }
        }
    }

    /**
     * Inflated once with no parent and reused. initViews adds this same instance as the adapter
     * header, so the fields setData fills are the ones on screen.
     */
    val headerView by lazy {
        View.inflate(context, R.layout.layout_food_details_header, null)
    }

    override fun initViews() {
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_food).recyclerView.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_food).recyclerView.adapter = adapter
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_food).enableLoadMore(false)
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_food).enableRefresh(false)
        adapter.addHeaderView(headerView)
    }

    override fun loadData() {

    }

    fun setData(foodDetails: FoodDetailsEntity){
        // toMutableList builds a new list, so inserting the intro row leaves the entity's own
        // nature list unchanged.
        var list  = foodDetails.nature.toMutableList()
        // The intro is shown as the first row, without a title
        list.add(0, Nature("","简介："+foodDetails.data.info))
        // The adapter's rows are replaced with this list. For example, three nature entries become
        // four rows below the header, with the intro at index 0.
        adapter.setNewInstance(list)


        GlideUtils.showImageViewToCircle(context, -1, foodDetails.data.picture, headerView.findViewById(R.id.iv_pic))
        headerView.findViewById<TextView>(R.id.tv_name).setText(foodDetails.data.name)
        // An alias such as "tofu" is shown as "(tofu)". An empty or null alias hides the view
        // instead.
        if (!TextUtils.isEmpty(foodDetails.data.alias)){
            headerView.findViewById<TextView>(R.id.tv_desc).setText("("+foodDetails.data.alias+")")
        }else{
            headerView.findViewById<TextView>(R.id.tv_desc).visibility=View.GONE
        }
    }
}
