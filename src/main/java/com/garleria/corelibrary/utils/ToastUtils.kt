package com.garleria.corelibrary.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Toasts on the application context; calls from other threads are posted to the main thread.
 */
object ToastUtils {

    fun show(msg: String?) {
        show(msg ?: "", Toast.LENGTH_SHORT)
    }

    fun show(msg: String, duration: Int) {
        val toast = { Toast.makeText(ContextUtils.getContext(), msg, duration).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) toast() else Handler(Looper.getMainLooper()).post(toast)
    }
}
