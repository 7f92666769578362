/*
 * Shows modal AlertDialogs from a BaseActivity and sends button clicks to a callback. The object
 * keeps one current dialog and one callback in shared fields. Each show call overwrites them, so
 * only the callback of the most recent dialog is notified. Both button listeners are built once
 * and wrapped by DetachClickListener. On a click they call the callback, dismiss the dialog, pass
 * the current dialog to clearOnDetach, then null both fields. The three-argument overload fills in
 * a fixed title and button texts and calls the six-argument one.
 */
package com.garleria.corelibrary.utils

import android.content.DialogInterface
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import com.garleria.corelibrary.R
import com.garleria.corelibrary.base.BaseActivity

object CommonDialogUtils {
    /**
     * The dialog last shown. It is null before any show call and after a button click, or after a
     * cancel in the cancelable overload.
     */
    private var normalDialog: AlertDialog? = null

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun showCommonDialog(
        baseActivity: BaseActivity, title: String,
        content: String, confirmText: String,
        cancelText: String,
        onCommonDialogCallBack: OnCommonDialogCallBack?
    ) {
        // Stored before building because the shared listeners read this field at click time, not
        // the parameter.
        mOnCommonDialogCallBack = onCommonDialogCallBack
        val builder =
            AlertDialog.Builder(baseActivity, R.style.public_BDAlertDialog)
        // A null callback shows both buttons. showPositiveButton and showNegativeButton are final
        // and return true, so a non-null callback shows both buttons too.
        if (onCommonDialogCallBack == null || onCommonDialogCallBack.showPositiveButton())
            builder.setPositiveButton(confirmText, clickPositiveListener)
        if (onCommonDialogCallBack == null || onCommonDialogCallBack.showNegativeButton())
            builder.setNegativeButton(cancelText, clickNegativeListener)

        normalDialog = builder.create()
        normalDialog!!.setTitle(title)
        normalDialog!!.setMessage(content)
        // Not cancelable, so only a button click closes the dialog, and that click also clears the
        // shared fields.
        normalDialog!!.setCancelable(false)
        normalDialog!!.show()
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun showCommonDialog(
        baseActivity: BaseActivity, title: String,
        content: String, confirmText: String,
        cancelText: String, cancelable: Boolean,
        onCommonDialogCallBack: OnCommonDialogCallBack?
    ) {
        mOnCommonDialogCallBack = onCommonDialogCallBack
        val builder =
            AlertDialog.Builder(baseActivity, R.style.public_BDAlertDialog)
        if (onCommonDialogCallBack == null || onCommonDialogCallBack.showPositiveButton())
            builder.setPositiveButton(confirmText, clickPositiveListener)
        if (onCommonDialogCallBack == null || onCommonDialogCallBack.showNegativeButton())
            builder.setNegativeButton(cancelText, clickNegativeListener)

        normalDialog = builder.create()
        normalDialog!!.setTitle(title)
        normalDialog!!.setMessage(content)
        normalDialog!!.setCancelable(cancelable)
        // Cancelled by back or an outside touch, the dialog lets go of its state as a button does.
        normalDialog!!.setOnCancelListener { mOnCommonDialogCallBack = null; normalDialog = null }
        normalDialog!!.show()
    }

    /**
     * Shared by both click listeners and every overload, and reset to null once a click or cancel
     * is handled.
     */
    private var mOnCommonDialogCallBack: OnCommonDialogCallBack? = null

    /**
     * A single instance is reused for every dialog the object shows.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private val clickPositiveListener =
        DetachClickListener.wrap(DialogInterface.OnClickListener { dialog, _ -> clickPositive(dialog as AlertDialog) })

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun clickPositive(dialog: AlertDialog) {
        // The callback runs first. clearOnDetach still receives the current dialog because
        // normalDialog is nulled only afterwards.
        mOnCommonDialogCallBack?.confirm()
        dialog.dismiss()
        clickPositiveListener.clearOnDetach(normalDialog)
        mOnCommonDialogCallBack = null
        normalDialog = null
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private val clickNegativeListener =
        DetachClickListener.wrap(DialogInterface.OnClickListener { dialog, _ ->
            mOnCommonDialogCallBack?.cancel()
            // Same sequence as clickPositive, but it calls cancel instead of confirm.
            dialog.dismiss()
            clickPositiveListener.clearOnDetach(normalDialog)
            mOnCommonDialogCallBack = null
            normalDialog = null
        })

    /**
     * Callers supply confirm and cancel. The visibility methods are not open, so subclasses cannot
     * hide a button.
     */
    abstract class OnCommonDialogCallBack {
        abstract fun confirm()

        abstract fun cancel()

        fun showPositiveButton(): Boolean = true

        fun showNegativeButton(): Boolean = true
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun showCommonDialog(
        baseActivity: BaseActivity,
        content: String,
        onCommonDialogCallBack: OnCommonDialogCallBack
    ) {
        // Passes fixed literal texts for the title and both buttons.
        showCommonDialog(baseActivity, "提示", content, "确定", "取消", onCommonDialogCallBack)
    }

}
