/*
 * Base for bottom sheet dialogs: a subclass supplies only a layout resource, and the base applies
 * a fixed style, outside-touch cancelling and a transparent window background. The showDialog
 * variants call show, while showDialogStateLoss adds the fragment in its own transaction committed
 * with commitAllowingStateLoss. That commit does not throw after the host's state is saved, but
 * the transaction can be lost on restore.
 */
package com.yp.meishi.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yp.meishi.R

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    @LayoutRes
    abstract fun getResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate rather
        // than onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_Bottom_sheet_fragment_style)
    }

    /**
     * Subclasses return false to keep the sheet open when the user taps outside it.
     */
    open fun getCancelOutside() = true
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // DialogFragment creates the dialog before onCreateView, so it can be configured here.
        dialog!!.setCanceledOnTouchOutside(getCancelOutside())
        val view = inflater.inflate(getResId(), container, false)
        // A transparent window lets only the inflated layout's own background show.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    open fun showDialog(manager: FragmentManager?) {
        this.show(manager!!, fragmentTag)
    }

    open fun showDialog(manager: FragmentManager?/*fragmentManager*/, tag: String?/*fragment tag*/) {
        this.show(manager!!, tag)
    }

    /**
     * 显示Dialog
     *
     * @param manager
     */
    open fun showDialogStateLoss(manager: FragmentManager?) {
        // A null manager is silently ignored here, unlike in showDialog.
        if (manager == null) return
        showDialogStateLoss(manager, fragmentTag)
    }

    /**
     * show dialog
     *
     * @param manager
     * @param tag
     */
    open fun showDialogStateLoss(manager: FragmentManager?, tag: String?) {
        if (manager == null) return
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    open fun dismissDialog() {
        // Dismissing is a no-op when the dialog is absent or already hidden.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    companion object {
        /**
         * Default tag shared by every subclass when no tag is passed.
         */
        const val fragmentTag = "BaseBottomSheetDialogFragment"
    }
}
