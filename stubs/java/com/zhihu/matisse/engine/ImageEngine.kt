// Stand-in for Matisse's ImageEngine: no registry serves the library. Only these two loads are
// declared (the real interface has GIF ones too); the system picker draws its own thumbnails, so
// the engine given to Matisse is kept but not called.
package com.zhihu.matisse.engine

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

interface ImageEngine {
    fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri)
    fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri)
}
