package com.garleria.corelibrary.utils

import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue

/**
 * Builds styled text; each setter styles the text appended last.
 */
class SpanUtils {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence): SpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    private fun setSpan(span: Any): SpanUtils {
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setFontSize(size: Int, isSp: Boolean): SpanUtils = setSpan(AbsoluteSizeSpan(
        if (isSp) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size.toFloat(), Resources.getSystem().displayMetrics).toInt() else size))

    fun setForegroundColor(color: Int): SpanUtils = setSpan(ForegroundColorSpan(color))

    fun setClickSpan(clickSpan: ClickableSpan): SpanUtils = setSpan(clickSpan)

    fun create(): SpannableStringBuilder = builder
}
