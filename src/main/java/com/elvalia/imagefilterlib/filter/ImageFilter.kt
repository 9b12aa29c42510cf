/*
 * Each entry pairs a stable id, used in presets, selections and pro requests, with a title, a pro
 * flag and an adjustment flag. apply multiplies every pixel by the combined 4x5 colour matrix in
 * plain code and writes the result to a new bitmap.
 */
package com.elvalia.imagefilterlib.filter

import android.graphics.Bitmap
import android.graphics.ColorMatrix
import androidx.annotation.StringRes
import com.elvalia.imagefilterlib.R

/** The colour filters and adjustments of the filter screen, each a colour matrix over the pixels. */
enum class ImageFilter(val id: String, @StringRes val titleRes: Int, val isPro: Boolean, val isAdjustment: Boolean = false) {
    NONE("none", R.string.filter_none, false),
    MONO("mono", R.string.filter_mono, false),
    SEPIA("sepia", R.string.filter_sepia, false),
    INVERT("invert", R.string.filter_invert, true),
    BRIGHTNESS("brightness", R.string.filter_brightness, false, isAdjustment = true);

    /**
     * A fresh matrix is built on each call, so the postConcat in apply never changes a shared
     * instance.
     */
    fun matrix(): ColorMatrix = when (this) {
        NONE -> ColorMatrix()
        MONO -> ColorMatrix().apply { setSaturation(0f) }
        SEPIA -> ColorMatrix().apply {
            setSaturation(0f)
            // Gray g becomes (1.07g, 0.74g, 0.43g); for example, gray 100 gives 107, 74, 43.
            postConcat(ColorMatrix().apply { setScale(1.07f, 0.74f, 0.43f, 1f) })
        }
        // Each colour v becomes 255 − v and alpha is kept; for example, red 200 turns into 55.
        INVERT -> ColorMatrix(floatArrayOf(-1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f))
        // Adds 40 to each colour; a value of 230 would give 270, which apply clamps to 255.
        BRIGHTNESS -> ColorMatrix(floatArrayOf(1f, 0f, 0f, 0f, 40f, 0f, 1f, 0f, 0f, 40f, 0f, 0f, 1f, 0f, 40f, 0f, 0f, 0f, 1f, 0f))
    }

    companion object {
        private val CHANNEL_SHIFTS = intArrayOf(16, 8, 0, 24)

        /** [source] through the filter and then the adjustment, as a new bitmap. */
        fun apply(source: Bitmap, filter: ImageFilter, adjustment: ImageFilter?): Bitmap {
            val matrix = filter.matrix().apply { adjustment?.let { postConcat(it.matrix()) } }.array
            val pixels = IntArray(source.width * source.height)
            source.getPixels(pixels, 0, source.width, 0, 0, source.width, source.height)
            for (i in pixels.indices) {
                val c = pixels[i]
                val r = (c shr 16 and 0xFF).toFloat()
                val g = (c shr 8 and 0xFF).toFloat()
                val b = (c and 0xFF).toFloat()
                // ushr keeps alpha in 0..255; shr would give a negative value for an alpha of 128
                // or more.
                val a = (c ushr 24).toFloat()
                var out = 0
                for (row in 0..3) {
                    val m = row * 5
                    // toInt truncates before clamping, so 107.9 becomes 107.
                    val value = (matrix[m] * r + matrix[m + 1] * g + matrix[m + 2] * b + matrix[m + 3] * a + matrix[m + 4]).toInt().coerceIn(0, 255)
                    // rows R, G, B, A go to bits 16, 8, 0, 24
                    out = out or (value shl CHANNEL_SHIFTS[row])
                }
                pixels[i] = out
            }
            return Bitmap.createBitmap(pixels, source.width, source.height, Bitmap.Config.ARGB_8888)
        }
    }
}
