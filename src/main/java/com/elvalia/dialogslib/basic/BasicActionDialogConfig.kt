/*
 * Carries a basic action dialog's title, button texts and primary button colours as resource ids.
 * Being Parcelable, it can travel in a Bundle.
 */
package com.elvalia.dialogslib.basic

import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class BasicActionDialogConfig(
    @StringRes val titleTextRes: Int,
    @StringRes val primaryButtonTextRes: Int,
    @ColorRes val primaryButtonBackgroundColorRes: Int,
    @ColorRes val primaryButtonTextColorRes: Int,
    @StringRes val secondaryButtonTextRes: Int
) : Parcelable
