package com.elvalia.auto_blur_lib.ui.blur.controller.background.selection

import androidx.annotation.ColorRes

/** How the strip's items look: the colour of the selected item's frame. */
data class BackgroundItemViewConfiguration(val strokeColor: ItemStrokeColor)

sealed class ItemStrokeColor {
    data class Resource(@ColorRes val colorRes: Int) : ItemStrokeColor()
}
