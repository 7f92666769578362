// Stand-in for Matisse's MimeType: no registry serves the library; the image and video types a pick
// may ask for, each with its MIME name and file extensions.
package com.zhihu.matisse

import java.util.EnumSet

enum class MimeType(val mimeTypeName: String, private vararg val extensions: String) {
    JPEG("image/jpeg", "jpg", "jpeg"), PNG("image/png", "png"), GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"), WEBP("image/webp", "webp"),
    MPEG("video/mpeg", "mpeg", "mpg"), MP4("video/mp4", "mp4", "m4v"), QUICKTIME("video/quicktime", "mov"),
    THREEGPP("video/3gpp", "3gp", "3gpp"), MKV("video/x-matroska", "mkv"), WEBM("video/webm", "webm"), AVI("video/avi", "avi");

    override fun toString() = mimeTypeName

    companion object {
        @JvmStatic fun ofImage(): Set<MimeType> = EnumSet.of(JPEG, PNG, GIF, BMP, WEBP)
        @JvmStatic fun ofVideo(): Set<MimeType> = EnumSet.of(MPEG, MP4, QUICKTIME, THREEGPP, MKV, WEBM, AVI)

        /** The type whose extensions hold the path's extension, or null. */
        @JvmStatic fun ofPath(path: String): MimeType? =
            values().firstOrNull { path.substringAfterLast('.').lowercase() in it.extensions }
    }
}
