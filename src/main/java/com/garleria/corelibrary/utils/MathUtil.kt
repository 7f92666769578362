/*
 * Formats numbers as display text: rounding or truncating to fixed decimals, trimming trailing
 * zeros, grouping digits, and scaling large values into ten-thousand units with a suffix. It also
 * sizes a number string's integer and fraction parts separately, and maps null to zero or empty
 * values. None of the functions keeps state between calls, so call order does not matter.
 * format(Double?) builds on formatDecimals, and the Int and two-digit formatW overloads pass
 * through to formatW(Double?, Int, String).
 */
package com.garleria.corelibrary.utils

import android.text.SpannableStringBuilder
import android.text.TextUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

object MathUtil {
    /**
     * 当保留几位小数时：四舍五入
     *
     * @param number 需要格式化的数值
     */
    fun formatNumber(number: Double): Double {
        // Math.round rounds halves toward positive infinity before the division, so 3.14159
        // becomes 314 and then 3.14, while -0.125 becomes -12 and then -0.12.
        return Math.round(number * 100.0) / 100.0
    }

    /**   当保取2位小数时：   //自动清楚后面无用的0
     * 如3.0 -->3
     * 3.10-->3.1
     * 如：3.0500  -->   3.05
     *  3.0000  -->   3
     *  3.1000  -->   3.1   */
    fun format(aDouble: Double?): String {
        var s = formatDecimals(aDouble)
        // formatDecimals always leaves two fraction digits, so either both are dropped (3.00 gives
        // "3", and null gives "0") or at most one trailing zero is removed (3.10 gives "3.1").
        if (s.endsWith(".00")) {
            s = s.replace(".00", "")
        } else {
            if (s.endsWith("0")) {
                s = s.substring(0, s.length - 1)
            }
        }
        return s
    }


    /**
     * 将数字精确到小数点后两位（向下取整），不够位数补0
     * 传过来的值为null时返回"0.00"
     */
    fun formatDecimals(aDouble: Double?): String {
        var res: String? = null
        if (aDouble == null) {
            return "0.00"
        } else {
            val df = DecimalFormat("0.00")
            df.maximumFractionDigits = 2
            df.groupingSize = 0
            // FLOOR truncates toward negative infinity, so 1.239 gives "1.23" and -1.231 gives
            // "-1.24".
            df.roundingMode = RoundingMode.FLOOR
            res = df.format(aDouble)
        }
        return res
    }


    /**
     * 将数字精确到小数点后1位（向下取整），不够位数补0
     * 传过来的值为null时返回"0.00"
     */
    fun formatDecimals1(aDouble: Double?): String {
        var res: String? = null
        if (aDouble == null) {
            // A null input still gets two fraction digits here, unlike the one-digit pattern
            // below.
            return "0.00"
        } else {
            val df = DecimalFormat("0.0")
            df.maximumFractionDigits = 1
            df.groupingSize = 0
            df.roundingMode = RoundingMode.FLOOR
            res = df.format(aDouble)
        }
        return res
    }


    /**
     * 千分位分割
     * 比如98796135461385，如果按照千分位分割，即：98,796,135,461,385
     */
    fun formatGroup(number: String, groupCount: Int): String {
        // This throws NumberFormatException for text that is not a decimal number. With groupCount
        // 4, "123456789.456" gives "1,2345,6789.46".
        val b = BigDecimal(number)
        val df = DecimalFormat()
        df.maximumFractionDigits = 2
        df.groupingSize = groupCount//分割间距
        df.roundingMode = RoundingMode.HALF_UP //四舍五入
        return df.format(b)
    }


    /**
     * 改变字体大小：小数点前用beforeSP，小数点后用afterSP
     */
    fun resizeFontSize(text: String, beforeSP: Int, afterSP: Int): SpannableStringBuilder {
        val sb = SpanUtils()
        // Splits on a literal dot; trailing empty parts are dropped, so "5." yields one part and
        // no dot is appended, and "" yields none, an empty integer part.
        val strings = text.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        sb.append(strings.getOrElse(0) { "" }).setFontSize(beforeSP, true)
        // Only the first two parts are used, so "1.2.3" renders as "1.2".
        if (strings.size > 1) {
            sb.append(".").setFontSize(beforeSP, true)
            sb.append(strings[1]).setFontSize(afterSP, true)
        }
        return sb.create()
    }

    /**
     * 万单位处理，传入整数型
     */
    @JvmOverloads
    fun formatW(value: Int?, digits: Int, unit: String = "万"): String {
        return if (value == null) {
            "0"
        } else {
            // Every Int converts to Double exactly, so only a null input takes the "0" shortcut.
            formatW(value.toDouble(), digits, unit)
        }
    }

    /**
     * 万单位处理 默认2位小数 小于10000正常计算
     * 例子:103312  == 10.33万
     */
    @JvmOverloads
    fun formatW(value: Double?, unit: String = "万"): String {
        return formatW(value, 2, unit)
    }

    /**
     * 万单位处理(单位默认为万) 小于10000正常计算
     * 例子:103312  == 10.33万
     */
    @JvmOverloads
    fun formatW(value: Double?, digits: Int, unit: String = "万"): String {
        if (value == null) {
            return "0"
        } else {
            val sb = StringBuffer()
            val n = BigDecimal("10000")
            // BigDecimal(double) keeps the double's exact binary value. Dividing it by 10000
            // always terminates, so divide() without a scale cannot throw.
            val a = BigDecimal(value)//volume
            val df = DecimalFormat()
            df.maximumFractionDigits = digits
            // Only the unit "w" turns grouping off. Any other unit groups digits by three.
            if (!TextUtils.equals(unit, "w")) {
                df.groupingSize = 3//逗号分割位数
            } else {
                df.groupingSize = 0//逗号分割位数
            }
            df.roundingMode = RoundingMode.HALF_UP //四舍五入
            // Values below 10000, including every negative value, are formatted unscaled: 9999.5
            // gives "9,999.5", while 103312 gives 10.3312 and then "10.33万".
            if (a.compareTo(n) == -1) {
                sb.append(df.format(a))
            } else {
                val t = a.divide(n)
                sb.append(df.format(t))
                sb.append(unit)
            }

            return if (sb.isEmpty()) {
                "0"
            } else {
                sb.toString()
            }
        }
    }

    /**
     * 万单位处理 默认2位小数 小于1千万正常计算
     */
    @JvmOverloads
    fun formatQW(value: Double?, unit: String = "万"): String {
        if (value == null) {
            return "0"
        } else {
            val sb = StringBuffer()
            val n = BigDecimal("10000")
            val t = BigDecimal("10000000")
            val a = BigDecimal(value)//volume
            val df = DecimalFormat()
            df.maximumFractionDigits = 2
            df.groupingSize = 3//逗号分割位数
            df.roundingMode = RoundingMode.HALF_UP //四舍五入
            // The cutoff is 10,000,000 but the divisor is 10000. So 9,999,999 stays "9,999,999",
            // and 12,345,678 gives "1,234.57万".
            if (a.compareTo(t) == -1) {
                sb.append(df.format(a))
            } else {
                sb.append(df.format(a.divide(n)))
                sb.append(unit)
            }
            return if (sb.isEmpty()) "0"
            else sb.toString()
        }
    }

    /**
     * 正常显示2位小数 如：0.00
     */
    fun format(integer: Int?): String {
        // Whole numbers always get two zero decimals, so 5 gives "5.00".
        return if (integer == null) "0.00" else DecimalFormat("0.00").format(integer)
    }

    /**
     * double数字转字符串，并保留m位小数
     *
     * @param f 数字
     * @param m 精度, 保留位数
     */
    fun NumberFormat(f: Double, m: Int): String {
        val pattern = "%." + m.toString() + "f"
        // With m = 2, 3.14159 gives "3.14". The decimal separator comes from the default locale.
        return String.format(pattern, f)
    }

    /**
     * double转化为double，并保留m位小数
     *
     * @param f 数字
     * @param m 精度, 保留位数
     */
    fun NumberFormatFloat(f: Double, m: Int): Double {
        // NumberFormat writes the locale's decimal separator, which may be a comma.
        return NumberFormat(f, m).replace(',', '.')
            .toDouble()
    }

    /**
     * 为空处理
     * */
    fun nullFormatToZero(num: Double?): Double? {
        // Although the return type is nullable, this always returns a non-null value.
        return num ?: 0.0
    }

    /**
     * 为空处理
     * */
    fun nullFormatToEmpty(num: Double?): String {
        // The text comes from Double.toString, so 1.0 gives "1.0" and 1.0E7 stays in exponent
        // form.
        return num?.toString() ?: ""
    }

    fun nullFormatToZero(num: Float?): Float? {
        return num ?: 0f
    }

    fun nullFormatToEmpty(num: Float?): String {
        return num?.toString() ?: ""
    }

    fun nullFormatToZero(num: Int?): Int? {
        return num ?: 0
    }

    /**
     * Null becomes an empty string here, while the matching nullFormatToZero overload turns it
     * into 0.
     */
    fun nullFormatToEmpty(num: Int?): String {
        return num?.toString() ?: ""
    }
}
