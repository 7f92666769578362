// Stand-in for Matisse's Filter: no registry serves the library. Matisse.obtainPathResult runs each
// added filter on every picked item and drops the items it returns an IncapableCause for.
package com.zhihu.matisse.filter

import android.content.Context
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item

abstract class Filter {
    /** The types this filter looks at. */
    protected abstract fun constraintTypes(): Set<MimeType>

    /** Null keeps the item; a cause drops it. */
    abstract fun filter(context: Context, item: Item): IncapableCause?

    protected fun needFiltering(context: Context, item: Item): Boolean =
        constraintTypes().any { it.mimeTypeName == item.mimeType }
}
