package app.editor.autoblur.bitmap.model

import android.net.Uri

/** An image to read, by content uri or by file path, at no more than [maxSize] pixels a side (no limit for 0 or less), turned by [orientation] degrees. */
class BitmapInfo(
    val uri: Uri? = null,
    val path: String? = null,
    val maxSize: Int = 0,
    val orientation: Int = 0
)

class BitmapInfoRequest(val bitmapInfo: BitmapInfo)
