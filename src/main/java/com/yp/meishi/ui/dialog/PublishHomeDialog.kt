/*
 * Shows a full-screen publish menu over a blurred copy of the host activity, animates its layout
 * in, and routes its three buttons. onCreate picks the window style before the dialog is built,
 * and the size, dim and flag overrides set up its window. onViewCreated wires the click listeners
 * and starts a half-second animation that drives a MotionLayout's progress from 0 to 1. onClick
 * either closes the dialog or, after a login check, opens an image or video publishing screen and
 * then closes.
 */
package com.yp.meishi.ui.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.DialogFragment

import com.garleria.corelibrary.manager.UserManager
import com.garleria.corelibrary.utils.ToastUtils
import com.yp.meishi.R
import com.yp.meishi.ui.activity.PassRecipesActivity
import com.yp.meishi.ui.activity.PublishSmallVideoActivity
import com.yp.meishi.widget.BaseDialogFragment
import com.yp.meishi.widget.BlurringView

open class PublishHomeDialog : BaseDialogFragment() ,View.OnClickListener{

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here in onCreate, before the dialog is created, or the style would
        // not apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment_no_animation_style)
    }

    override fun getResId(): Int {
        return R.layout.dialog_publish_home
    }
    override fun getWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getHeight(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getDimAmount(): Float {
        // With a dim amount of 0, the FLAG_DIM_BEHIND below adds no visible darkening, so the blur
        // view alone forms the backdrop.
        return  0f
    }

    override fun getFlags(): Int {
        return  WindowManager.LayoutParams.FLAG_DIM_BEHIND
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_publish_img).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_publish_video).setOnClickListener(this)
        val blur_bg = view.findViewById<BlurringView>(R.id.bv_gauss)
        // The blur source is the host activity's decor view, so the fragment must be attached
        // here; otherwise the !! throws.
        blur_bg.setBlurredView(activity!!.window.decorView)

        val mProgressAnimator: ValueAnimator = ObjectAnimator.ofFloat(0f, 1f)
        mProgressAnimator.duration = 500
        // Each frame copies the animated fraction into the MotionLayout progress. For example, at
        // 250 ms the default accelerate-decelerate curve gives 0.5.
        mProgressAnimator.addUpdateListener { animation ->
            val pos = animation.animatedValue as Float
            // The view may already be gone if the dialog was dismissed mid-animation
            val ml_animation = getView()?.findViewById<MotionLayout>(R.id.ml_animation)
            if(ml_animation!=null) {
                ml_animation.progress = pos
            } }
        mProgressAnimator.start()
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against views looked up again, so a click from any
        // other view falls through to the toast branch.
        when (v) {
            view!!.findViewById<ImageView>(R.id.iv_close) -> {
                dismissDialog()
            }
            view!!.findViewById<TextView>(R.id.tv_publish_img) -> {
                // The publish screen starts only when this check returns true, but the dialog is
                // dismissed either way.
                if(UserManager.isLoginIfNotJumpToLoginActivity(activity!!)){
                    startActivity(Intent(activity, PassRecipesActivity::class.java))
                }
                dismissDialog()
            }
            view!!.findViewById<TextView>(R.id.tv_publish_video) -> {
                if(UserManager.isLoginIfNotJumpToLoginActivity(activity!!)){
                    startActivity(Intent(activity, PublishSmallVideoActivity::class.java))
                }
                dismissDialog()
            }
            else -> {
                ToastUtils.show("未知错误")
            }
        }
    }
}
