package com.elvalia.imagefilterlib

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The filter that is selected when the screen opens (none by default). */
@Parcelize
data class PresetFilterConfig(val filterId: String? = null) : Parcelable
