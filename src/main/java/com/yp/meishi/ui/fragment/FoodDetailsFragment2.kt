/*
 * Shows the same food header as the detail list, but above a two-column grid of related menu
 * entries taken from the entity's relevant list. Tapping a grid cell opens the menu details screen
 * for that entry. loadData is empty, so the grid and header are filled only when setData is called
 * after initViews has attached the adapter and header.
 */
package com.yp.meishi.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.garleria.corelibrary.base.BaseFragment
import com.garleria.corelibrary.status.SwipeRecyclerView
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.R
import com.yp.meishi.entity.FoodDetailsEntity
import com.yp.meishi.manager.ActivityJumpManager
import com.yp.meishi.ui.adapter.MenuListAdapter

class FoodDetailsFragment2 : BaseFragment() {
    override fun getResId(): Int {
        return R.layout.fragment_food_details
    }

    companion object {
        fun newInstance(): FoodDetailsFragment2 {
            return FoodDetailsFragment2()
        }
    }

    /**
     * Inside apply, getItem resolves to this MenuListAdapter. The clicked position is mapped to
     * its menu entry before the jump.
     */
    val adapter:MenuListAdapter by lazy {
        MenuListAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                ActivityJumpManager.startMenuDetailsActivity(this@FoodDetailsFragment2.context!!,this.getItem(position))
            }
        }
    }

    val headerView by lazy {
        View.inflate(context, R.layout.layout_food_details_header, null)
    }

    override fun initViews() {
        // Two columns, so the entries fill the grid row by row, two per row.
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_food).recyclerView.layoutManager = GridLayoutManager(context,2)
        requireView().findViewById<SwipeRecyclerView>(R.id.rv_food).recyclerView.adapter = adapter
        adapter.addHeaderView(headerView)
    }

    override fun loadData() {
    }

    fun setData(foodDetails: FoodDetailsEntity){
        // The current grid contents are replaced with a mutable copy of the related entries.
        adapter.setNewInstance(foodDetails.relevant.toMutableList())

        GlideUtils.showImageViewToCircle(context, -1, foodDetails.data.picture, headerView.findViewById(R.id.iv_pic))
        headerView.findViewById<TextView>(R.id.tv_name).setText(foodDetails.data.name)

        // The alias is wrapped in brackets, or the view is hidden when the alias is empty or null.
        if (!TextUtils.isEmpty(foodDetails.data.alias)){
            headerView.findViewById<TextView>(R.id.tv_desc).setText("("+foodDetails.data.alias+")")
        }else{
            headerView.findViewById<TextView>(R.id.tv_desc).visibility=View.GONE
        }
    }
}
