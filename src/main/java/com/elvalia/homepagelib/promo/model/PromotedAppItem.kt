/*
 * One promoted app, with a mutable, nullable bitmap slot beside its icon URL.
 */
package com.elvalia.homepagelib.promo.model

import android.graphics.Bitmap

data class PromotedAppItem(
    val packageName: String,
    val appName: String,
    val appIconUrl: String,
    var appIconBitmap: Bitmap?
)
