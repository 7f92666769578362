/*
 * Builds the date dialog in code on each show() call: three NumberPicker wheels, each followed by
 * its label, under a top bar with cancel and confirm. The setters only store values, so they take
 * effect only when set before show(). The year wheel's range comes straight from the range start
 * and end years. A local refresh() narrows the month and day ranges whenever the year or month
 * changes, so the shown date stays inside both the range and the month's real length.
 */
package com.yp.meishi.utils.picker

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import cn.addapp.pickers.common.LineConfig
import java.util.Calendar

/**
 * 年月日选择弹窗：three wheels (year, month, day) kept inside the range set by setRangeStart /
 * setRangeEnd, under a bar with 取消 and 确定. 确定 hands the picked date to the listener as
 * "yyyy", "MM", "dd" strings (month and day padded to two digits) and closes; 取消 just closes.
 */
class DatePicker(private val activity: Activity) {

    interface OnYearMonthDayPickListener {
        fun onDatePicked(year: String, month: String, day: String)
    }

    /**
     * Each array holds year, month (1 to 12) and day, in that order.
     */
    private var start = intArrayOf(1900, 1, 1)
    private var end = intArrayOf(2100, 12, 31)
    /**
     * The initial date; the wheel bounds pull a value outside the range back to the nearest end.
     */
    private var selected = intArrayOf(2000, 1, 1)
    private var topPadding = 15
    private var topHeight = 40
    private var topLineColor = Color.LTGRAY
    private var topLineHeight = 1
    private var cancelTextColor = Color.BLACK
    private var cancelTextSize = 14
    private var submitTextColor = Color.BLACK
    private var submitTextSize = 14
    private var backgroundRes = 0
    private var gravity = Gravity.BOTTOM
    private var weightEnable = false
    private var canLoop = true
    private var lineConfig: LineConfig? = null
    private var selectedTextColor = Color.BLACK
    private var unSelectedTextColor = Color.GRAY
    private var listener: OnYearMonthDayPickListener? = null

    /** Left and right padding (dp) of the top bar. */
    fun setTopPadding(padding: Int) { topPadding = padding }
    fun setRangeStart(year: Int, month: Int, day: Int) { start = intArrayOf(year, month, day) }
    fun setRangeEnd(year: Int, month: Int, day: Int) { end = intArrayOf(year, month, day) }
    fun setSelectedItem(year: Int, month: Int, day: Int) { selected = intArrayOf(year, month, day) }
    /** Whether the three wheels share the width equally. */
    fun setWeightEnable(enable: Boolean) { weightEnable = enable }
    fun setGravity(gravity: Int) { this.gravity = gravity }
    /** The line between the wheel items; null hides it. */
    fun setLineConfig(config: LineConfig?) { lineConfig = config }
    /** Height (dp) of the top bar. */
    fun setTopHeight(height: Int) { topHeight = height }
    fun setTopLineColor(color: Int) { topLineColor = color }
    /** Height (px) of the line under the top bar. */
    fun setTopLineHeight(height: Int) { topLineHeight = height }
    fun setCancelTextColor(color: Int) { cancelTextColor = color }
    /** In sp. */
    fun setCancelTextSize(size: Int) { cancelTextSize = size }
    fun setSubmitTextColor(color: Int) { submitTextColor = color }
    /** In sp. */
    fun setSubmitTextSize(size: Int) { submitTextSize = size }
    fun setBackgroundRes(res: Int) { backgroundRes = res }
    /** Whether the wheels wrap around from their last value to their first. */
    fun setCanLoop(loop: Boolean) { canLoop = loop }
    /** Colour of the wheel values (Android 10 and later). */
    fun setSelectedTextColor(color: Int) { selectedTextColor = color }
    /** Colour of the 年 / 月 / 日 labels beside the wheels. */
    fun setUnSelectedTextColor(color: Int) { unSelectedTextColor = color }
    fun setOnDatePickListener(listener: OnYearMonthDayPickListener) { this.listener = listener }

    private fun dp(value: Int) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), activity.resources.displayMetrics
    ).toInt()

    private fun textView(text: String, color: Int, size: Int) = TextView(activity).apply {
        this.text = text
        setTextColor(color)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
        gravity = Gravity.CENTER
    }

    fun show() {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val year = NumberPicker(activity)
        val month = NumberPicker(activity)
        val day = NumberPicker(activity)
        val wheels = LinearLayout(activity).apply { gravity = Gravity.CENTER }
        for ((wheel, label) in listOf(year to "年", month to "月", day to "日")) {
            // Blocks focus inside the wheel, so tapping a value scrolls the wheel instead of
            // opening its text field.
            wheel.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            // These NumberPicker setters exist only from Android 10 on. Earlier versions keep the
            // platform's colours and divider, and only whether a LineConfig is set matters here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheel.textColor = selectedTextColor
                wheel.selectionDividerHeight = if (lineConfig == null) 0 else dp(1)
            }
            // With weights, each wheel gets width 0 and weight 1, so the three split the free
            // width equally; the labels always keep their own width.
            wheels.addView(wheel, if (weightEnable) LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f) else LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            wheels.addView(textView(label, unSelectedTextColor, 14))
        }
        // Keeps month and day inside the range and the month's length, then the wheels' looping.
        fun refresh() {
            val y = year.value
            // Only the first and last year of the range limit the months. For example, a range
            // start of 2020-05-10 gives months 5 to 12 in 2020.
            month.minValue = if (y == start[0]) start[1] else 1
            month.maxValue = if (y == end[0]) end[1] else 12
            val m = month.value
            // Calendar months start at 0, hence m - 1. clear() first keeps leftover fields out of
            // the lookup. February 2024 gives 29 and February 2023 gives 28.
            val length = Calendar.getInstance().apply { clear(); set(y, m - 1, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)
            day.minValue = if (y == start[0] && m == start[1]) start[2] else 1
            // The range's last day is capped by the month's length. For example, an end of
            // 2025-06-31 still ends June at 30.
            day.maxValue = if (y == end[0] && m == end[1]) minOf(end[2], length) else length
            // Set again on every refresh, after the ranges it depends on have changed.
            listOf(year, month, day).forEach { it.wrapSelectorWheel = canLoop }
        }
        // The bounds are set before each value, so the value is taken inside them.
        year.minValue = start[0]
        year.maxValue = end[0]
        year.value = selected[0]
        month.minValue = 1
        month.maxValue = 12
        month.value = selected[1]
        day.minValue = 1
        // Starting at 31 accepts any selected day before refresh() trims it. A selected 2023-02-31
        // ends up as 28 once the maximum drops.
        day.maxValue = 31
        day.value = selected[2]
        refresh()
        // The day wheel has no listener, because no other wheel depends on the day.
        year.setOnValueChangedListener { _, _, _ -> refresh() }
        month.setOnValueChangedListener { _, _, _ -> refresh() }

        val cancel = textView("取消", cancelTextColor, cancelTextSize)
        cancel.setOnClickListener { dialog.dismiss() }
        val submit = textView("确定", submitTextColor, submitTextSize)
        submit.setOnClickListener {
            // Month and day are padded, so March 7 arrives as "03" and "07". With no listener set,
            // confirm only closes the dialog.
            listener?.onDatePicked(
                year.value.toString(), String.format("%02d", month.value), String.format("%02d", day.value)
            )
            dialog.dismiss()
        }
        val top = LinearLayout(activity).apply {
            setPadding(dp(topPadding), 0, dp(topPadding), 0)
            addView(cancel, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // This empty weighted view takes all spare width, pushing cancel to the left edge and
            // confirm to the right.
            addView(View(activity), LinearLayout.LayoutParams(0, 0, 1f))
            addView(submit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // A backgroundRes of 0 means none was set, so the panel falls back to white.
            if (backgroundRes != 0) setBackgroundResource(backgroundRes) else setBackgroundColor(Color.WHITE)
            addView(top, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(topHeight)))
            addView(View(activity).apply { setBackgroundColor(topLineColor) }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topLineHeight))
            addView(wheels, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        dialog.setContentView(content)
        // The transparent window background leaves only the panel's own background visible.
        // Gravity places the panel, at the bottom by default, and setLayout makes it span the full
        // width at its content height.
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(gravity)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
    }
}
