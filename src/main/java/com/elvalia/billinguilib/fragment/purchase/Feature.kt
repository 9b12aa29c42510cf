package com.elvalia.billinguilib.fragment.purchase

import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

/** One thing that pro gives, listed on the paywall. */
@Parcelize
data class Feature(@StringRes val titleRes: Int) : Parcelable
