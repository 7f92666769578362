// Stand-in for Umeng share's UMImage: no registry serves the library; an image to share, by url or bitmap.
package com.umeng.socialize.media

import android.content.Context
import android.graphics.Bitmap

class UMImage private constructor(val url: String?, val bitmap: Bitmap?) {
    constructor(context: Context, url: String?) : this(url, null)
    constructor(context: Context, bitmap: Bitmap?) : this(null, bitmap)
}
