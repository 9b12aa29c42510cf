package com.elvalia.croppylib.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * How the crop screen crops: with a free aspect ratio (else the image's own ratio is kept) and with
 * a grid of thirds over the crop area.
 */
@Parcelize
data class CropRequest(val freeAspectRatio: Boolean, val showGrid: Boolean) : Parcelable
