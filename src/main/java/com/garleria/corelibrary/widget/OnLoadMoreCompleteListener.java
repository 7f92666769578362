/*
 * Callback that MySmartRefreshLayout fires once a load-more rebound begins.
 */
package com.garleria.corelibrary.widget;

public interface OnLoadMoreCompleteListener {
    void onLoadMoreComplete();
}
