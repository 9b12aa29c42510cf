package com.elvalia.imagesharelib

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The share screen's options: the app name that the shared text invites to download (none when
 * null), and whether the privacy policy link shows.
 */
@Parcelize
data class ShareFragmentConfig(val downloadAppName: String?, val showPrivacyMode: Boolean) : Parcelable
