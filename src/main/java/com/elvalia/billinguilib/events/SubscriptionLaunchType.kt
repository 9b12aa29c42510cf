package com.elvalia.billinguilib.events

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Where the paywall was opened from, for its analytics. */
@Parcelize
data class SubscriptionLaunchType(val productId: String) : Parcelable {
    companion object {
        fun createDefault() = SubscriptionLaunchType("default")
    }
}
