package app.editor.autoblur.bitmap.model

import app.lib.blur.gallery.request.ImageRequest

/** An image to read, at no more than [maxSize] pixels a side (no limit for 0 or less), turned by [orientation] degrees. */
class BitmapInfo(
    val imageRequest: ImageRequest,
    val orientation: Int = 0,
    val maxSize: Int = 0
)

class BitmapInfoRequest(val bitmapInfo: BitmapInfo)
