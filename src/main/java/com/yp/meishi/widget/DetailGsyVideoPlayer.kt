/*
 * Adds a 40 dp full-screen toggle in the lower right corner of the standard GSY player when the
 * inherited setup has not supplied one. The toggle leaves full screen when already in it and
 * enters it otherwise.
 */
package com.yp.meishi.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * The recipe detail's player: the standard player with a full-screen button in its lower right
 * corner (its picture set by setEnlargeImageRes / setShrinkImageRes).
 */
class DetailGsyVideoPlayer : StandardGSYVideoPlayer {

    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun init(context: Context) {
        super.init(context)
        // If the inherited init already set a full-screen button, that one is kept and nothing is
        // added.
        if (mFullscreenButton != null) return
        val size = (40 * resources.displayMetrics.density).toInt()
        mFullscreenButton = ImageView(context).apply {
            // A quarter of the 40 dp size, 10 dp, pads each side, leaving a 20 dp picture area.
            setPadding(size / 4, size / 4, size / 4, size / 4)
            setOnClickListener {
                if (mIfCurrentIsFullscreen) clearFullscreenLayout() else startWindowFullscreen(getContext(), true, true)
            }
        }
        addView(mFullscreenButton, LayoutParams(size, size, Gravity.BOTTOM or Gravity.END))
    }
}
