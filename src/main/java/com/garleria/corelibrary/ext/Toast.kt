/*
 * Shows a toast through ToastUtils, with a short duration by default.
 */
package com.garleria.corelibrary.ext

import android.widget.Toast

import com.garleria.corelibrary.utils.ToastUtils

fun showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    ToastUtils.show(msg, duration)
}
