package com.elvalia.imagefilterlib

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Which tools the filter screen offers besides the filters. */
@Parcelize
data class FilterTabConfig(val showAdjustments: Boolean) : Parcelable {
    companion object {
        fun createDefault() = FilterTabConfig(showAdjustments = true)
    }
}
