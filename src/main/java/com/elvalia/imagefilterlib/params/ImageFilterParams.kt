package com.elvalia.imagefilterlib.params

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** An image file for the filter screen, read at no more than [maxSize] pixels a side (no limit for 0 or less). */
class ImageFilterParams private constructor(val path: String, val maxSize: Int) {

    fun decodeBitmap(): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sampleSize = 1
        while (maxSize > 0 && maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > maxSize) {
            sampleSize *= 2
        }
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
    }

    companion object {
        fun create(path: String?, maxSize: Int) = ImageFilterParams(path.orEmpty(), maxSize)
    }
}
