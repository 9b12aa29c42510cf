package com.elvalia.croppylib.data

import android.graphics.Bitmap

/** The part of the image inside the crop area, at the image's own resolution. */
class CropResult(val croppedBitmap: Bitmap)
