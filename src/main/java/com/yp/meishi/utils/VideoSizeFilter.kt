/*
 * A Matisse filter that blocks MP4 videos whose duration is above the maxTime given at
 * construction.
 */
package com.yp.meishi.utils

import android.content.Context
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item

class VideoSizeFilter(private val maxTime: Int) : Filter() {
    override fun constraintTypes(): MutableSet<MimeType> {
        return object : HashSet<MimeType>() {
            init {
                add(MimeType.MP4)
            }
        }
    }

    override fun filter(context: Context, item: Item): IncapableCause? {
        // Items whose type is not in constraintTypes skip the check. Returning null lets the item
        // be selected.
        if (!needFiltering(context, item)) {
            return null
        }
        // With maxTime 600,000, a video of 600,001 is refused and the message is shown in a
        // dialog.
        return if (item.isVideo && item.duration > maxTime) {
            IncapableCause(IncapableCause.DIALOG, "视频大于10分钟了")
        } else null
    }
}
