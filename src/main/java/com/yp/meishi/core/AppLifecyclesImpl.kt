package com.yp.meishi.core

import android.app.Application
import com.garleria.corelibrary.utils.ContextUtils

/**
 * The application: hands its context to ContextUtils, which the user store, the request
 * parameters and the upload service read.
 */
class AppLifecyclesImpl : Application() {
    override fun onCreate() {
        super.onCreate()
        ContextUtils.init(this)
    }
}
