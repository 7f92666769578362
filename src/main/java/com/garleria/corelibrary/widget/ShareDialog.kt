/*
 * Shows a share sheet that is as wide as the screen, sits at the bottom, and has one button per
 * SHARE_MEDIA platform. A click goes through onViewClicked to shareTerrace, which builds a
 * ShareAction from the stored title, url, pic, desc and picBitmap, starts the share and dismisses
 * the dialog. The listener, the share's callback, is told its result or error. ShareListener has
 * empty callbacks, except onError, which turns failures into toasts.
 */
package com.garleria.corelibrary.widget

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.flyco.roundview.RoundTextView
import com.garleria.corelibrary.R
import com.garleria.corelibrary.utils.getScreenWidth
import com.garleria.corelibrary.utils.ToastUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShareDialog : AppCompatDialog {

    private var mContext: Activity

    private var title: String? = null
    private var url: String? = null
    private var pic: String? = null
    private var desc: String? = null
    private var picBitmap: Bitmap? = null
    private var dialogTitle: String? = null
    /**
     * The share's callback: told the platform of each share's result or error.
     */
    var shareListener: ShareListener

    var tvTitle: TextView? = null

    constructor(context: Activity, shareListener: ShareListener) : super(context, R.style.CustomStyle) {
        mContext = context
        this.shareListener = shareListener
    }

    /**
     * picBitmap defaults to null, so callers can skip it by passing shareListener by name. Every
     * content field may be null, and each is checked before use.
     */
    constructor(context: Activity, title: String?, desc: String?, url: String?, pic: String?, picBitmap: Bitmap? = null, shareListener: ShareListener) : super(context, R.style.CustomStyle) {
        mContext = context
        this.title = title
        this.url = url
        this.pic = pic
        this.desc = desc
        this.picBitmap = picBitmap
        this.shareListener = shareListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        tvTitle = findViewById(R.id.tv_title)
        val window = window!!
        val attributes = window.attributes
        // Stretches the window to the screen width and pins it to the bottom edge.
        attributes.width = context.getScreenWidth()
        attributes.gravity = Gravity.BOTTOM
        window.attributes = attributes
        setCanceledOnTouchOutside(true)
        // Applies a title that setTitle stored before the dialog was created.
        if (!TextUtils.isEmpty(dialogTitle)) {
            tvTitle!!.text = dialogTitle
            tvTitle!!.visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_wechat)!!.setOnClickListener { v: View -> onViewClicked(v) }
        findViewById<TextView>(R.id.tv_wechat_pyq)!!.setOnClickListener { v: View -> onViewClicked(v) }
        findViewById<TextView>(R.id.tv_qq)!!.setOnClickListener { v: View -> onViewClicked(v) }
        findViewById<TextView>(R.id.tv_zone)!!.setOnClickListener { v: View -> onViewClicked(v) }
        findViewById<RoundTextView>(R.id.tv_cancel)!!.setOnClickListener { v: View -> onViewClicked(v) }
    }

    /**
     * dialogTitle is always kept, so a title set before onCreate is applied there. tvTitle is
     * updated at once only when it is non-null.
     */
    fun setTitle(text: String?) {
        dialogTitle = text
        if (tvTitle != null) {
            tvTitle!!.text = text
            tvTitle!!.visibility = View.VISIBLE
        }
    }

    /**
     * Each share branch calls shareTerrace, which dismisses the dialog; the share reports its
     * result or error to shareListener. The cancel button only dismisses.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tv_wechat -> {
                shareTerrace(SHARE_MEDIA.WEIXIN)
            }
            R.id.tv_wechat_pyq -> {
                shareTerrace(SHARE_MEDIA.WEIXIN_CIRCLE)
            }
            R.id.tv_qq -> {
                shareTerrace(SHARE_MEDIA.QQ)
            }
            R.id.tv_zone -> {
                shareTerrace(SHARE_MEDIA.QZONE)
            }
            R.id.tv_cancel -> dismiss()
        }
    }


    private fun shareTerrace(share_media: SHARE_MEDIA) {
        val shareAction = ShareAction(mContext).setPlatform(share_media).setCallback(shareListener)
        // A non-empty url means the share is a web card. Without one, title, desc and images are
        // attached as separate text, subject and image parts.
        if (!TextUtils.isEmpty(url)) {
            val web = UMWeb(url)
            web.title = title
            // The pic address takes priority over picBitmap for the thumbnail. If neither is set,
            // the card has no thumbnail.
            val umImage = if (!TextUtils.isEmpty(pic)) UMImage(mContext, pic) else if (picBitmap != null) UMImage(mContext, picBitmap) else null
            web.setThumb(umImage)
            // The fallback is written back into desc, so it stays for later shares from this
            // dialog.
            desc = if (!TextUtils.isEmpty(desc)) desc else "大厨日记"
            web.setDescription(desc)
            shareAction.withMedia(web)
        } else {
            if (!TextUtils.isEmpty(title)) {
                shareAction.withText(title)
            }
            if (!TextUtils.isEmpty(desc)) {
                shareAction.withSubject(desc)
            }

            if (!TextUtils.isEmpty(pic)) {
                shareAction.withMedia(UMImage(mContext, pic))
            }
            // If both pic and picBitmap are set, both images go to withMedia, with the bitmap
            // second.
            if (picBitmap != null) {
                shareAction.withMedia(UMImage(mContext, picBitmap))
            }
        }
        shareAction.share()
        dismiss()
    }

    open class ShareListener : UMShareListener {

        override fun onStart(share_media: SHARE_MEDIA) {}

        override fun onResult(share_media: SHARE_MEDIA) {}

        /**
         * If the message contains the text 2008, WEIXIN and WEIXIN_CIRCLE get one toast, QQ gets
         * another, and other platforms get none. Any other error shows its raw message.
         */
        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
            if (throwable.message!!.contains("2008")) {
                when (share_media) {
                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE -> {
                        ToastUtils.show("请下载微信后分享")
                    }
                    SHARE_MEDIA.QQ -> {
                        ToastUtils.show("请下载QQ后分享")
                    }
                    else -> {
                    }
                }
            } else {
                ToastUtils.show(throwable.message)
            }
        }

        override fun onCancel(share_media: SHARE_MEDIA) {}

    }
}
