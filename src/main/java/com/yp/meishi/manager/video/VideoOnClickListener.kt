package com.yp.meishi.manager.video

/**
 * Told by SampleVideo when the player is double tapped.
 */
fun interface VideoOnClickListener {
    fun onDoubleClick()
}
