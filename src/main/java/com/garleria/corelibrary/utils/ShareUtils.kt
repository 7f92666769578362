package com.garleria.corelibrary.utils

import android.app.Activity
import com.garleria.corelibrary.widget.ShareDialog

object ShareUtils {

    fun share(activity: Activity, title: String?, digest: String?, url: String?, picture: String?, listener: ShareDialog.ShareListener) {
        ShareDialog(activity, title, digest, url, picture, shareListener = listener).show()
    }
}
