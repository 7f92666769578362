package com.yp.meishi.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Shows a picture under a centred focus frame (a rectangle or a circle) of focusWidth x focusHeight
 * px, shrunk to fit the view. The picture starts covering the frame and can be dragged and pinched;
 * getCropBitmap returns what lies inside the frame.
 */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    enum class Style { RECTANGLE, CIRCLE }

    var focusStyle = Style.RECTANGLE
    var focusWidth = 250
    var focusHeight = 250

    private val focusRect = RectF()
    private val pictureMatrix = Matrix()
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xAA000000.toInt() }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }
    private var lastX = 0f
    private var lastY = 0f
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            pictureMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            imageMatrix = pictureMatrix
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Called from the super constructor too, before this class's fields exist: width is 0 then.
        if (width > 0) resetMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetMatrix()
    }

    /** Centres the frame and scales the picture so that it just covers the frame. */
    private fun resetMatrix() {
        val ratio = minOf(1f, width.toFloat() / focusWidth, height.toFloat() / focusHeight)
        val fw = focusWidth * ratio
        val fh = focusHeight * ratio
        focusRect.set((width - fw) / 2, (height - fh) / 2, (width + fw) / 2, (height + fh) / 2)
        val d = drawable ?: return
        if (d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        val scale = maxOf(fw / d.intrinsicWidth, fh / d.intrinsicHeight)
        pictureMatrix.setScale(scale, scale)
        pictureMatrix.postTranslate((width - d.intrinsicWidth * scale) / 2, (height - d.intrinsicHeight * scale) / 2)
        imageMatrix = pictureMatrix
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val mask = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            if (focusStyle == Style.CIRCLE) addOval(focusRect, Path.Direction.CW) else addRect(focusRect, Path.Direction.CW)
        }
        canvas.drawPath(mask, maskPaint)
        if (focusStyle == Style.CIRCLE) canvas.drawOval(focusRect, borderPaint) else canvas.drawRect(focusRect, borderPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The finger that stays goes on dragging from where it is.
                val index = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount == 1) {
                    pictureMatrix.postTranslate(event.x - lastX, event.y - lastY)
                    imageMatrix = pictureMatrix
                    lastX = event.x
                    lastY = event.y
                }
            }
        }
        return true
    }

    /**
     * The part of the picture inside the frame, scaled to outX x outY px; with Style.CIRCLE the
     * corners outside the circle are transparent. Null while there is no picture or no layout.
     */
    fun getCropBitmap(outX: Int, outY: Int): Bitmap? {
        val d = drawable ?: return null
        if (focusRect.isEmpty) return null
        val bitmap = Bitmap.createBitmap(outX, outY, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (focusStyle == Style.CIRCLE) {
            canvas.clipPath(Path().apply { addOval(RectF(0f, 0f, outX.toFloat(), outY.toFloat()), Path.Direction.CW) })
        }
        val matrix = Matrix(pictureMatrix)
        matrix.postTranslate(-focusRect.left, -focusRect.top)
        matrix.postScale(outX / focusRect.width(), outY / focusRect.height())
        canvas.concat(matrix)
        d.draw(canvas)
        return bitmap
    }
}
