/*
 * Base for the app's dialogs: a subclass gives the layout and may override the window size, dim
 * amount and flags. The layout is inflated in onCreateView, and the window settings are applied in
 * onStart, once the dialog and its window exist.
 */
package com.yp.meishi.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * DialogFragment that inflates getResId() and applies the size, dim amount and window flags of its
 * subclass to the dialog window once it shows.
 */
abstract class BaseDialogFragment : DialogFragment() {
    @LayoutRes
    abstract fun getResId(): Int

    open fun getWidth(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    open fun getHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    open fun getDimAmount(): Float = 0.5f

    open fun getFlags(): Int = WindowManager.LayoutParams.FLAG_DIM_BEHIND

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment places the returned view in the dialog
        // itself.
        return inflater.inflate(getResId(), container, false)
    }

    override fun onStart() {
        super.onStart()
        // The settings are applied again each time the fragment starts. The transparent background
        // lets the layout's own shape and corners show.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(getWidth(), getHeight())
            // The flags are added to the window's existing ones, never cleared. The dim amount is
            // visible only while FLAG_DIM_BEHIND is among them.
            addFlags(getFlags())
            setDimAmount(getDimAmount())
        }
    }

    open fun showDialog(manager: FragmentManager) {
        // The simple class name becomes the fragment tag, so one subclass can be found again with
        // findFragmentByTag.
        show(manager, javaClass.simpleName)
    }

    open fun dismissDialog() {
        // When no dialog is showing, this does nothing.
        if (dialog?.isShowing == true) {
            dismiss()
        }
    }
}
