package com.yp.meishi

import com.garleria.corelibrary.utils.MathUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** MathUtil's rounding to a number and its split of a number's text for two font sizes. */
@RunWith(RobolectricTestRunner::class)
class MathUtilTest {
    @Test
    fun roundsUnderACommaLocaleAndSplitsEmptyText() {
        val locale = Locale.getDefault()
        try {
            Locale.setDefault(Locale.GERMANY)
            assertEquals(3.14, MathUtil.NumberFormatFloat(3.14159, 2), 0.0)
        } finally {
            Locale.setDefault(locale)
        }
        assertEquals("12.5", MathUtil.resizeFontSize("12.5", 18, 12).toString())
        assertEquals("", MathUtil.resizeFontSize("", 18, 12).toString())
    }
}
