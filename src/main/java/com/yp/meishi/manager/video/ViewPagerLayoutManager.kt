/*
 * Turns a LinearLayoutManager into a pager that moves one item at a time. A PagerSnapHelper snaps
 * scrolling to single items, and page events go to an OnViewPagerListener. Attaching the manager
 * hooks the snap helper and a child-attach listener onto the RecyclerView. An idle scroll state
 * reports the newly snapped page, and a child detach reports the release of the last selected
 * page. The sign of the latest scroll delta, kept in mDrift, decides the release direction, and
 * lastPosition links the two events so each is only reported for the page last selected.
 */
package com.yp.meishi.manager.video

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class ViewPagerLayoutManager : LinearLayoutManager {
    private var mPagerSnapHelper: PagerSnapHelper? = null
    private var mRecyclerView: RecyclerView? = null
    private var mOnViewPagerListener: OnViewPagerListener? = null
    private var mDrift: Int = 0//位移，用来判断移动方向

    /**
     * Multiplier applied to every horizontal scroll delta in scrollHorizontallyBy; changed through
     * setSpeedRatio.
     */
    private var speedRatio = 0.0

    /**
     * Position of the page last reported by onPageSelected, or -1 before any report; detach events
     * for any other position are ignored.
     */
    private var lastPosition = -1

    constructor(context: Context, orientation: Int) : super(context, orientation, false) {
        init()
    }

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    ) {
        init()
    }

    companion object {
        private const val TAG = "ViewPagerLayoutManager"
    }

    private fun init() {
        mPagerSnapHelper = PagerSnapHelper()
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        mPagerSnapHelper!!.attachToRecyclerView(view)
        this.mRecyclerView = view
        // Taken off first, so attaching again does not add a second copy.
        mRecyclerView!!.removeOnChildAttachStateChangeListener(mChildAttachStateChangeListener)
        mRecyclerView!!.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener)
    }

    override fun onScrollStateChanged(state: Int) {
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                val view = mPagerSnapHelper!!.findSnapView(this)?: return
                val position = getPosition(view)
                if (lastPosition != position){
                    // Only reported once the layout holds at most two children, and lastPosition
                    // moves only when the listener actually fires; the second argument is true for
                    // the last adapter item.
                    if (mOnViewPagerListener != null && childCount <= 2) {
                        mOnViewPagerListener!!.onPageSelected(position, position == itemCount - 1)
                        lastPosition = position
                    }
                }
            }
            else -> {

            }

        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        mDrift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        mDrift = dx
        val ratio = speedRatio
        // For example, dx 100 with ratio 0.5 scrolls by 50; if the superclass consumes all 50, dx
        // (100) is returned as consumed, otherwise the shorter distance it did scroll is returned.
        val delta = (dx * ratio).toInt()
        val distance = super.scrollHorizontallyBy(delta, recycler, state)
        return if (distance != delta) distance else dx
    }

    /**
     * 返回当前对齐的 View 的位置，没有则返回 -1
     */
    fun findSnapPosition(): Int {
        val view = mPagerSnapHelper!!.findSnapView(this)
        view?.let {
            return getPosition(view)
        }
        return -1
    }

    private val mChildAttachStateChangeListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            // Fires onInitComplete when the child that has just attached is the only one laid out.
            if (mOnViewPagerListener != null && childCount == 1) {
                mOnViewPagerListener!!.onInitComplete()
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            val position = getPosition(view)
            if (position != lastPosition){
                return
            }
            // A zero or positive last delta reports true, a negative one false.
            if (mDrift >= 0) {
                mOnViewPagerListener?.onPageRelease(true, position)
            } else {
                mOnViewPagerListener?.onPageRelease(false, position)
            }

        }
    }

    fun setOnViewPagerListener(listener: OnViewPagerListener) {
        this.mOnViewPagerListener = listener
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        }catch (e:IndexOutOfBoundsException){
            e.printStackTrace()
        }
    }

    fun setSpeedRatio(speedRatio: Double) {
        this.speedRatio = speedRatio
    }

    fun setLastPosition(lastPosition: Int) {
        this.lastPosition = lastPosition
    }
}
