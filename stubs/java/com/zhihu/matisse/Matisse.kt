// Stand-in for Matisse: no registry serves the library. from(activity).choose(...)...forResult(code)
// opens the system picker (ACTION_GET_CONTENT for the chosen MIME types, several items when
// maxSelectable > 1); obtainPathResult(intent) turns the result into local paths (file:// as is,
// content:// copied into cacheDir/matisse) and drops the items an added Filter refuses. The other
// options (capture, countable, grid size, engine...) only shape Matisse's own UI: they are recorded.
package com.zhihu.matisse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.Toast
import com.zhihu.matisse.engine.ImageEngine
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item
import java.io.File

class Matisse private constructor(private val activity: Activity) {
    /**
     * mediaTypeExclusive is ignored in this stub, while Matisse uses it to keep images and videos
     * from being selected together.
     */
    fun choose(mimeTypes: Set<MimeType>, mediaTypeExclusive: Boolean = true) = SelectionCreator(activity, mimeTypes)

    class SelectionCreator internal constructor(private val activity: Activity, private val mimeTypes: Set<MimeType>) {
        private val filters = ArrayList<Filter>()
        private var maxSelectable = 1
        /** The recorded options, by method name. */
        val options = HashMap<String, Any?>()

        private fun record(name: String, value: Any?) = apply { options[name] = value }
        fun addFilter(filter: Filter) = apply { filters.add(filter) }
        fun maxSelectable(max: Int) = apply { maxSelectable = max }
        fun capture(enable: Boolean) = record("capture", enable)
        fun captureStrategy(strategy: CaptureStrategy) = record("captureStrategy", strategy)
        fun showSingleMediaType(single: Boolean) = record("showSingleMediaType", single)
        fun countable(countable: Boolean) = record("countable", countable)
        fun gridExpectedSize(size: Int) = record("gridExpectedSize", size)
        fun restrictOrientation(orientation: Int) = record("restrictOrientation", orientation)
        fun thumbnailScale(scale: Float) = record("thumbnailScale", scale)
        fun imageEngine(engine: ImageEngine) = record("imageEngine", engine)

        fun forResult(requestCode: Int) {
            val names = mimeTypes.map { it.mimeTypeName }
            val type = when {
                names.all { it.startsWith("image/") } -> "image/*"
                names.all { it.startsWith("video/") } -> "video/*"
                else -> "*/*"
            }
            val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(type)
                .putExtra(Intent.EXTRA_MIME_TYPES, names.toTypedArray())
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1)
            pick = Pick(activity.applicationContext, filters.toList(), maxSelectable)
            // Starts the system content picker here, unlike Matisse, which opens its own gallery
            // activity and returns the paths in its own result extras.
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private class Pick(val context: Context, val filters: List<Filter>, val maxSelectable: Int)

    companion object {
        private var pick: Pick? = null

        @JvmStatic fun from(activity: Activity) = Matisse(activity)

        /** Local paths of the picked items that every filter of the last pick accepts. */
        @JvmStatic fun obtainPathResult(data: Intent?): List<String> {
            val clip = data?.clipData
            val uris = if (clip != null) List(clip.itemCount) { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
            val pick = pick
            // Here the limit and the filters act only after the pick, by dropping extra or refused
            // items, whereas Matisse enforces both while the user is still choosing.
            return uris.take(pick?.maxSelectable ?: uris.size).mapNotNull { uri ->
                val path = localPath(pick?.context, uri) ?: return@mapNotNull null
                if (pick == null) return@mapNotNull path
                val item = itemOf(pick.context, uri, path)
                val cause = pick.filters.asSequence().mapNotNull { it.filter(pick.context, item) }.firstOrNull()
                if (cause != null && cause.form != IncapableCause.NONE)
                    Toast.makeText(pick.context, cause.message, Toast.LENGTH_SHORT).show()
                if (cause == null) path else null
            }
        }

        private fun localPath(context: Context?, uri: Uri): String? = when (uri.scheme) {
            null, "file" -> uri.path
            "content" -> context?.let { ctx ->
                runCatching {
                    val name = ctx.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                        ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: "picked"
                    val file = File(File(ctx.cacheDir, "matisse").apply { mkdirs() }, "${System.nanoTime()}-${File(name).name}")
                    ctx.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                    file.path
                }.getOrNull()
            }
            else -> null
        }

        private fun itemOf(context: Context, uri: Uri, path: String): Item {
            val mime = MimeType.ofPath(path)?.mimeTypeName ?: runCatching { context.contentResolver.getType(uri) }.getOrNull() ?: ""
            val duration = if (!mime.startsWith("video/")) 0L else runCatching {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(path)
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
                } finally {
                    retriever.release()
                }
            }.getOrDefault(0L)
            return Item(mime, uri, File(path).length(), duration)
        }
    }
}
