/*
 * Holds one process-wide Context, which init sets and getContext returns. getContext throws
 * NullPointerException until init has been given a non-null value, and it throws again after
 * init(null). The class itself cannot be instantiated.
 */
package com.garleria.corelibrary.utils

import android.content.Context

class ContextUtils private constructor() {
    init {
        throw UnsupportedOperationException("u can't instantiate me...")
    }

    companion object {
        private var context: Context? = null

        fun init(context: Context?) {
            ContextUtils.context = context
        }

        fun getContext(): Context? {
            if (context == null) {
                throw NullPointerException("u should init first")
            }
            return context
        }
    }

}
