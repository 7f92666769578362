/*
 * Binds each string to the standard text1 view with an "item::" prefix, so item "5" shows as
 * "item::5".
 */
package com.yp.meishi.ui.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

internal class SearchKeywordAdapter(layoutResId: Int, data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(android.R.id.text1, "item::$item")
    }
}
