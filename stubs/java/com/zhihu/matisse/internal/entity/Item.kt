// Stand-in for Matisse's Item: no registry serves the library; one picked file as the filters see
// it: MIME type, uri, size in bytes and (videos) duration in ms.
package com.zhihu.matisse.internal.entity

import android.net.Uri

class Item(val mimeType: String, val uri: Uri, val size: Long, val duration: Long) {
    val isImage: Boolean get() = mimeType.startsWith("image/")
    val isVideo: Boolean get() = mimeType.startsWith("video/")
}
