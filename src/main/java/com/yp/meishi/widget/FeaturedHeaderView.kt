/*
 * Builds a header view that holds a horizontal row of categories above one featured banner card.
 * The constructor chain inflates the layout and attaches a lazily built adapter to the
 * RecyclerView. setCategory refills that adapter, and setBannerData fills the banner from one Mr.
 * Tapping a category or the banner opens another screen through ActivityJumpManager. Both setters
 * work on views that already exist, so they can be called in any order once the view is
 * constructed.
 */
package com.yp.meishi.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garleria.corelibrary.utils.dip2px
import com.garleria.corelibrary.utils.glide.GlideUtils
import com.yp.meishi.R
import com.yp.meishi.entity.Category
import com.yp.meishi.entity.Mr
import com.yp.meishi.manager.ActivityJumpManager

class FeaturedHeaderView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors delegate here, so inflation and list setup run exactly once
     * however the view is created. Reading adapter here is its first access, and that access runs
     * the lazy block that builds it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_featured_header, this, true)
        val manager = LinearLayoutManager(getContext())
        manager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rv_category).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_category).adapter = adapter

    }

    /**
     * The list is copied into a new mutable list before it reaches the adapter, so later changes
     * to the caller's list do not change the shown items. An empty list clears the row.
     */
    fun setCategory(categories: List<Category>) {
        adapter.setNewInstance(categories.toMutableList())
    }

    /**
     * Any exception thrown while binding is caught and dropped. The steps after the failing one
     * are skipped, so the banner can be left partly filled and without its click listener.
     */
    fun setBannerData(mr: Mr) {
        try {
            GlideUtils.showImageViewToRound(getContext(), -1, mr.picture, findViewById<ImageView>(R.id.iv_pic), 10)
            GlideUtils.showImageViewToCircle(getContext(), -1, mr.user.headimgurl, findViewById<ImageView>(R.id.iv_head))
            findViewById<TextView>(R.id.tv_title).text = mr.title
            findViewById<TextView>(R.id.tv_heart_count).text = mr.good.toString()
            // An is_like of 1 shows the red heart. Any other value shows the plain heart icon.
            findViewById<TextView>(R.id.tv_heart_count).setCompoundDrawablesRelativeWithIntrinsicBounds(if (mr.is_like == 1) R.drawable.icon_heart_red else R.drawable.icon_heart, 0, 0, 0)
            findViewById<ConstraintLayout>(R.id.cl_banner).setOnClickListener {
                ActivityJumpManager.startMenuDetailsActivity(getContext(), menuId = mr.item_id, title = mr.title, type = mr.type)
            }
        } catch (e: Exception) {

        }
    }

    val adapter: BaseQuickAdapter<Category, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.layout_featured_category_item) {
            override fun convert(holder: BaseViewHolder, item: Category) {
                val cardView = holder.getView<CardView>(R.id.cardView)
                // Round the card into a pill once it has been measured, falling back to 20dp
                cardView.postDelayed({
                    // Half the measured height gives a pill shape: a card 40px tall gets a 20px
                    // radius. The 50 ms delay gives layout time to measure the card first. A card
                    // that still reads 0 gets the dp fallback.
                    cardView.radius = cardView.measuredHeight / 2f
                    if (cardView.radius == 0f) {
                        cardView.radius = dip2px(this@FeaturedHeaderView.context, 20f).toFloat()
                    }
                }, 50)
                val tvTitle = holder.getView<TextView>(R.id.tv_title)
                tvTitle.text = item.name
                // An is_hot of 1 puts the hot icon at the start of the title. Passing 0 otherwise
                // clears any icon left on a recycled holder.
                tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(if (item.is_hot == 1) R.drawable.hot else 0, 0, 0, 0)
            }
        }.apply {
            // If the tapped item's field is non-empty, it is passed as the list type. Otherwise
            // the literal "category" is used. The item itself is passed in both cases.
            setOnItemClickListener { _, _, position ->
                if (!TextUtils.isEmpty(data[position].field))
                    ActivityJumpManager.startMenuListActivity(this@FeaturedHeaderView.context, data[position].field, data[position])
                else
                    ActivityJumpManager.startMenuListActivity(this@FeaturedHeaderView.context, "category", data[position])

            }
        }
    }
}
