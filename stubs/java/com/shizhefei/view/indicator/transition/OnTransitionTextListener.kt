// Stand-in for ViewPagerIndicator's OnTransitionTextListener: no registry serves the library.
// ScrollIndicatorView calls onTransition(tabView, position, selectPercent) for every tab as the
// selection moves (1 = selected, 0 = not); it blends the tab text's colour and size (sp) between
// the unselected and selected values. The tab's text is getTextView(tabView): the tab view itself
// if it is a TextView, else the first TextView found inside it (depth first).
package com.shizhefei.view.indicator.transition

import android.animation.ArgbEvaluator
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

open class OnTransitionTextListener {
    private var selectColor = 0xFF000000.toInt()
    private var unSelectColor = 0xFF808080.toInt()
    private var selectSize = 0f
    private var unSelectSize = 0f

    fun setColor(selectColor: Int, unSelectColor: Int): OnTransitionTextListener = apply {
        this.selectColor = selectColor
        this.unSelectColor = unSelectColor
    }

    /** Text sizes in sp; while unset (0) the tabs keep their own size. */
    fun setSize(selectSize: Float, unSelectSize: Float): OnTransitionTextListener = apply {
        this.selectSize = selectSize
        this.unSelectSize = unSelectSize
    }

    open fun getTextView(tabItemView: View, position: Int): TextView? {
        if (tabItemView is TextView) return tabItemView
        if (tabItemView is ViewGroup) for (i in 0 until tabItemView.childCount) {
            getTextView(tabItemView.getChildAt(i), position)?.let { return it }
        }
        return null
    }

    open fun onTransition(view: View?, position: Int, selectPercent: Float) {
        val text = view?.let { getTextView(it, position) } ?: return
        text.setTextColor(ArgbEvaluator().evaluate(selectPercent, unSelectColor, selectColor) as Int)
        if (selectSize > 0 && unSelectSize > 0)
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, unSelectSize + (selectSize - unSelectSize) * selectPercent)
    }
}
