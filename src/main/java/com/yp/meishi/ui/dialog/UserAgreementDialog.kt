/*
 * Shows a centred, screen-wide agreement prompt whose body text holds a coloured, tappable link
 * that opens a web page. Its cancel and confirm buttons report to listeners supplied by the
 * caller. The chainable setters store those listeners, and onViewClicked reads them at click time,
 * so they may be set before or after show(). Confirm calls its listener and then dismisses; cancel
 * only calls its listener and leaves the dialog open.
 */
package com.yp.meishi.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog

import com.garleria.corelibrary.utils.SpanUtils
import com.garleria.corelibrary.utils.getScreenWidth
import com.yp.meishi.R
import com.yp.meishi.manager.ActivityJumpManager

class UserAgreementDialog(private val activity: Activity) :
    AppCompatDialog(activity, R.style.CustomStyle) {

    private var onConfrimClickListener: View.OnClickListener? = null
    private var onCancelClickListener: View.OnClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_user_agreement)
        val dialogWindow: Window? = window
        // The window exists once the dialog is created. Its attributes are edited and assigned
        // back so that the width and centred gravity take effect.
        val lp: WindowManager.LayoutParams = dialogWindow!!.attributes
        lp.width = getScreenWidth(context)
        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp
        val spanBuilder =
            SpanUtils()
        spanBuilder.append("欢迎使用大厨日记APP，在你使用时，需要连接数据网络或者WLAN网络。大厨日记非常重视你的隐私保护和个人信息保护。在你使用大厨日记APP服务前，请认真阅读")
            .append("《大厨日记隐私协议》").setForegroundColor(Color.parseColor("#ff3c3c"))
            .setClickSpan(object : ClickableSpan() {
                // Opens the web page with the dialog's context and a title, while the dialog
                // itself stays shown.
                override fun onClick(widget: View) {
                    ActivityJumpManager.startWebViewActivity(
                        context,
                        "http://api.example/protocol.html",
                        "大厨日记隐私协议"
                    )
                }
            }).append("全部条款，你同意并接受全部条款后再开始使用我们的服务。")
        // A ClickableSpan does nothing on its own; the LinkMovementMethod set next is what passes
        // taps in the text to the span.
        findViewById<TextView>(R.id.tv_content)!!.text = spanBuilder.create()

        // 设置TextView可点击
        findViewById<TextView>(R.id.tv_content)!!.movementMethod = LinkMovementMethod.getInstance()
        // Both buttons share one handler that branches on the view id.
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener(this::onViewClicked)
        findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener(this::onViewClicked)
    }

    private fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tv_confirm -> {
                onConfrimClickListener?.onClick(view)
                dismiss()
            }

            R.id.tv_cancel -> {
                // If no cancel listener is set, tapping cancel has no effect at all.
                onCancelClickListener?.onClick(view)
            }
        }
    }

    /**
     * Returns this so setters can chain. Passing null clears the listener, and confirm then only
     * dismisses.
     */
    fun setOnConfrimClickListener(onConfrimClickListener: View.OnClickListener?): UserAgreementDialog {
        this.onConfrimClickListener = onConfrimClickListener
        return this
    }

    fun setOnCancelClickListener(onCancelClickListener: View.OnClickListener?): UserAgreementDialog {
        this.onCancelClickListener = onCancelClickListener
        return this
    }
}
