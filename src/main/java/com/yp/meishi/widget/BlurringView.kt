package com.yp.meishi.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Draws a blurred copy of another view: the view is drawn into a bitmap downscaled by
 * DOWNSAMPLE, box-blurred, then stretched back over this view's area with a light veil on top.
 */
class BlurringView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var blurredView: View? = null
    private var drawingSource = false
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    fun setBlurredView(view: View) {
        blurredView = view
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val source = blurredView ?: return
        // The source may contain this view; skip the nested draw instead of recursing.
        if (drawingSource || width == 0 || height == 0) return
        val bitmap = Bitmap.createBitmap(Math.max(1, width / DOWNSAMPLE), Math.max(1, height / DOWNSAMPLE), Bitmap.Config.ARGB_8888)
        val own = IntArray(2).also { getLocationOnScreen(it) }
        val other = IntArray(2).also { source.getLocationOnScreen(it) }
        drawingSource = true
        Canvas(bitmap).run {
            scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE)
            translate((other[0] - own[0]).toFloat(), (other[1] - own[1]).toFloat())
            source.draw(this)
        }
        drawingSource = false
        boxBlur(bitmap)
        canvas.save()
        canvas.scale(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        canvas.restore()
        canvas.drawColor(OVERLAY_COLOR)
        bitmap.recycle()
    }

    /** One horizontal and one vertical pass of a box blur of radius RADIUS over the bitmap. */
    private fun boxBlur(bitmap: Bitmap) {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        blurPass(pixels, w, h, 1, w)
        blurPass(pixels, h, w, w, 1)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    /** Averages each of [lines] lines of [length] pixels; [step] moves along a line, [lineStep] between lines. */
    private fun blurPass(pixels: IntArray, length: Int, lines: Int, step: Int, lineStep: Int) {
        val line = IntArray(length)
        for (l in 0 until lines) {
            for (i in 0 until length) line[i] = pixels[l * lineStep + i * step]
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0
                val from = Math.max(0, i - RADIUS)
                val to = Math.min(length - 1, i + RADIUS)
                for (j in from..to) {
                    val c = line[j]
                    a += Color.alpha(c); r += Color.red(c); g += Color.green(c); b += Color.blue(c)
                }
                val n = to - from + 1
                pixels[l * lineStep + i * step] = Color.argb(a / n, r / n, g / n, b / n)
            }
        }
    }

    companion object {
        private const val DOWNSAMPLE = 8
        private const val RADIUS = 3
        private val OVERLAY_COLOR = Color.argb(170, 255, 255, 255)
    }
}
