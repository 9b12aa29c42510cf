package com.photoapp.blur.util

import android.graphics.Bitmap

/**
 * The photo whose subject is cut out. The editor's canvas draws it through the alpha of the
 * segmented bitmap (SRC_IN), so that only the subject shows.
 */
object AlphaBitmapHolder {
    var alphaBitmap: Bitmap? = null
}
