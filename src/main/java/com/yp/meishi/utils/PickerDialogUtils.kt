/*
 * Shows a date picker dialog for year, month and day, anchored to the bottom and styled with app
 * colours, then writes the picked date into the given TextView. Every setter is applied before
 * show(), and the listener is the only place the TextView is changed.
 */
package com.yp.meishi.utils

import android.app.Activity
import android.view.Gravity
import android.widget.TextView
import cn.addapp.pickers.common.LineConfig
import com.yp.meishi.R
import com.yp.meishi.utils.picker.DatePicker

object PickerDialogUtils {

    /**
     * 年月日
     */
    fun onYearMonthDayPicker(activity: Activity, dateView: TextView) {
        // 不显示时间
        val picker = DatePicker(activity)
        picker.setTopPadding(15)
        // Dates can be chosen from 1950-01-01 to 2111-01-01. The initial selection of 1990-01-01
        // falls inside that range.
        picker.setRangeStart(1950, 1, 1)//开始日期
        picker.setRangeEnd(2111, 1, 1)//结束日期
        picker.setSelectedItem(1990, 1, 1)

        picker.setWeightEnable(true)
        picker.setGravity(Gravity.BOTTOM)
        val config = LineConfig()
        config.color = activity.resources.getColor(R.color.bg_EEEEEE)//线颜色
        config.alpha = 120//线透明度
        picker.setLineConfig(config)

        //顶部
        picker.setTopHeight(50)//顶部条高度
        picker.setTopLineColor(activity.resources.getColor(R.color.bg_f6f6f6))//顶部条线的颜色
        picker.setTopLineHeight(1)//顶部条线的高度
        picker.setCancelTextColor(activity.resources.getColor(R.color.tColor_84838D))//取消文字的颜色
        picker.setCancelTextSize(15)//取消文字的大小
        picker.setSubmitTextColor(activity.resources.getColor(R.color.tColor_FDC800))//确定文字的颜色
        picker.setSubmitTextSize(15)//确定文字的大小
        picker.setBackgroundRes(R.drawable.shape_radius15_top_white)//背景

        //中间色差
        picker.setCanLoop(false)//不循环滚动
        picker.setLineConfig(null)//中间选择的线设置为空

        //中间字体
        picker.setSelectedTextColor(activity.resources.getColor(R.color.tColor_515151))
        picker.setUnSelectedTextColor(activity.resources.getColor(R.color.tColor_C1C1C1))

        picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(year: String, month: String, day: String) {
                // The three strings are joined with hyphens exactly as the picker supplies them,
                // so "1990", "3" and "5" become "1990-3-5". This replaces any earlier text.
                dateView.setText("$year-$month-$day")
            }
        })
        picker.show()
    }



}
