package com.yp.meishi.utils

import android.graphics.Bitmap
import android.graphics.Color
import java.io.ByteArrayOutputStream

object CommonUtils {

    /**
     * The colour with its alpha set to fraction (0 transparent .. 1 opaque).
     */
    @JvmStatic
    fun changeAlpha(color: Int, fraction: Float): Int {
        val alpha = (255 * fraction.coerceIn(0f, 1f)).toInt()
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * The bitmap as JPEG bytes.
     */
    @JvmStatic
    fun getBitmapByte(bitmap: Bitmap?): ByteArray? {
        if (bitmap == null) return null
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return out.toByteArray()
    }

    /**
     * Whether the path names a picture, by its extension.
     */
    @JvmStatic
    fun isImageFile(path: String?): Boolean {
        val extension = path?.substringAfterLast('.', "")?.toLowerCase() ?: return false
        return extension in listOf("jpg", "jpeg", "png", "gif", "webp", "bmp")
    }
}
