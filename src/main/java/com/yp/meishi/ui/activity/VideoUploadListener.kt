package com.yp.meishi.ui.activity

/**
 * What the Video*Runnable classes need from an upload listener: the screen whose video views and
 * request parameters they update.
 */
interface VideoUploadListener {
    val activity: PassRecipesActivity
}
