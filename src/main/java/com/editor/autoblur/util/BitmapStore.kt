package com.editor.autoblur.util

import android.graphics.Bitmap

/** The bitmaps that the picking screens hand to the editor: the photo and, from the menu, its new background. */
object BitmapStore {
    var sourceBitmap: Bitmap? = null
    var backgroundBitmap: Bitmap? = null

    fun sourceBitmap(): Bitmap? = sourceBitmap

    fun backgroundBitmap(): Bitmap? = backgroundBitmap
}
