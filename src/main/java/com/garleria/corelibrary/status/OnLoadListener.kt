/*
 * Callbacks for pull-to-refresh and load-more events.
 */
package com.garleria.corelibrary.status

interface OnLoadListener {

    fun onRefresh()

    fun onLoadMore()
}
