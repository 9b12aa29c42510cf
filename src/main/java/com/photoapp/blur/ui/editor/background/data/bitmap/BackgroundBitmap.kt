package com.photoapp.blur.ui.editor.background.data.bitmap

import android.graphics.Bitmap

/** The editor's background: a bitmap from a file, the app's assets or the network, none (transparent), or the photo's own. */
abstract class BackgroundBitmap(val bitmap: Bitmap?) {
    class Local(bitmap: Bitmap?) : BackgroundBitmap(bitmap)
    class Asset(bitmap: Bitmap?) : BackgroundBitmap(bitmap)
    class Remote(bitmap: Bitmap?) : BackgroundBitmap(bitmap)
    object Transparent : BackgroundBitmap(null)
    object Original : BackgroundBitmap(null)
}

class BackgroundBitmapResult(val backgroundBitmap: BackgroundBitmap?)
