/*
 * Describes one trial promote by its resources (title text and colour, image, background) and an
 * optional id, and is Parcelable.
 */
package com.elvalia.billinguilib.fragment.promote

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class PromoteTrialItem(
    @StringRes val titleTextRes: Int,
    @ColorRes val titleTextColorRes: Int,
    @DrawableRes val imageRes: Int,
    @DrawableRes val backgroundRes: Int,
    val promoteId: String?
) : Parcelable
