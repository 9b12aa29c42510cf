/*
 * Resource ids for the promote-feature sheet: drawables for the promotion and the button, strings
 * for the title and the button, and the button's text colour.
 */
package com.elvalia.dialogslib.promotefeaturebottom

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class PromoteFeatureViewState(
    @DrawableRes val promotionDrawableRes: Int,
    @DrawableRes val buttonDrawableRes: Int,
    @StringRes val titleStringRes: Int,
    @StringRes val buttonStringRes: Int,
    @ColorRes val buttonTextColorRes: Int
)
