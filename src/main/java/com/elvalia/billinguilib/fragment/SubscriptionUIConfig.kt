package com.elvalia.billinguilib.fragment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The paywall's header: an image and the same image edited, as files, shown side by side. */
@Parcelize
data class SubscriptionUIConfig(val originalImagePath: String, val filteredImagePath: String) : Parcelable
