/*
 * Clips the image view's drawing to a rounded rectangle or an oval, rebuilt from the view's
 * current width and height on every draw. The radius and the oval switch are read once from XML
 * attributes and are public properties, so their values are read again on each draw.
 */
package com.yp.meishi.widget.roundimageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.yp.meishi.R

/**
 * An ImageView whose picture is clipped to rounded corners (app:riv_corner_radius, default 6dp),
 * or to an oval with app:riv_oval.
 */
class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    var cornerRadius: Float
    var isOval: Boolean
    private val path = Path()
    private val rect = RectF()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView)
        // The default is 6dp converted to pixels, e.g. 18px at density 3.
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 6 * resources.displayMetrics.density)
        isOval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        if (isOval) path.addOval(rect, Path.Direction.CW)
        else path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        // Saving before clipping and restoring after super.onDraw confines the clip to this view's
        // content. Without the restore, the clip would stay on the canvas for whatever is drawn
        // after this view.
        val save = canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
