package com.garleria.corelibrary.utils

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.view.ViewTreeObserver
import androidx.annotation.RequiresApi

/**
 * Forwards clicks to the wrapped listener until clearOnDetach's dialog window detaches, then drops
 * it so the dialog no longer holds it.
 */
class DetachClickListener private constructor(private var delegate: DialogInterface.OnClickListener?) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        delegate?.onClick(dialog, which)
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun clearOnDetach(dialog: Dialog?) {
        dialog?.window?.decorView?.viewTreeObserver?.addOnWindowAttachListener(object : ViewTreeObserver.OnWindowAttachListener {
            override fun onWindowAttached() {}

            override fun onWindowDetached() {
                delegate = null
            }
        })
    }

    companion object {
        fun wrap(delegate: DialogInterface.OnClickListener) = DetachClickListener(delegate)
    }
}
