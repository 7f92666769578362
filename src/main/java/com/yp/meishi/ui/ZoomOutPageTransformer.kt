/*
 * Scales ViewPager pages by their offset from the centre. Pages within one page width shrink
 * linearly from 1 at position 0 to 0.85 at ±1 and are nudged slightly toward the centre, while
 * pages further out stay at 0.85.
 */
package com.yp.meishi.ui

import android.view.View
import androidx.viewpager.widget.ViewPager

class ZoomOutPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        if (Math.abs(position) <= 1) {
            // For example, position 0.5 gives 0.5 × 0.15 + 0.85 = 0.925.
            val scaleFactor = (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE) + MIN_SCALE
            // 设置缩放比例 [0.85,1]
            view.scaleX = scaleFactor
            // position 的绝对值越大 view 越小，越接近于0 view 越大
            if (position > 0) {
                view.translationX = -scaleFactor * 2
            } else if (position < 0) {
                view.translationX = scaleFactor * 2
            }
            view.scaleY = scaleFactor
        } else {
            view.scaleX = MIN_SCALE
            view.scaleY = MIN_SCALE
        }
    }

    companion object {
        private const val MAX_SCALE = 1.0f
        private const val MIN_SCALE = 0.85f
    }
}
