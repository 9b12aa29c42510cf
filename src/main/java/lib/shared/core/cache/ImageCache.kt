package lib.shared.core.cache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache

/** Decoded image files, kept by path; null for a file that is missing or not an image. */
class ImageCache {
    private val bitmaps = LruCache<String, Bitmap>(MAX_ENTRIES)

    fun get(path: String): Bitmap? =
        bitmaps.get(path) ?: BitmapFactory.decodeFile(path)?.also { bitmaps.put(path, it) }

    private companion object {
        const val MAX_ENTRIES = 4
    }
}
