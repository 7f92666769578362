/*
 * Runs VideoSizeFilter under Robolectric with the ten-minute limit and checks three items: an mp4
 * of exactly that length passes, one a millisecond longer is refused with the filter's message,
 * and a jpeg passes.
 */
package com.yp.meishi.utils

import android.net.Uri
import com.zhihu.matisse.internal.entity.Item
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** VideoSizeFilter's limit, as OpenAlbumUtils sets it (ten minutes, in ms). */
@RunWith(RobolectricTestRunner::class)
class VideoSizeFilterTest {
    @Test
    fun refusesMp4VideosLongerThanTheLimit() {
        val ctx = RuntimeEnvironment.getApplication()
        val filter = VideoSizeFilter(10 * 60 * 1000)
        fun item(mime: String, ms: Long) = Item(mime, Uri.parse("file:///x"), 100, ms)
        // 600_000 ms equals 10 * 60 * 1000, so the test pins the limit as inclusive.
        assertNull(filter.filter(ctx, item("video/mp4", 600_000)))
        assertEquals("视频大于10分钟了", filter.filter(ctx, item("video/mp4", 600_001))?.message)
        assertNull(filter.filter(ctx, item("image/jpeg", 0)))
    }
}
