package com.elvalia.auto_blur_lib.ui.blur.controller.background.event

import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.BackgroundItemViewState

/** The strip's selection moved from previousPosition (-1 for none) to currentPosition. */
class SelectedBackgroundItemChangedEvent(
    val selectedItem: BackgroundItemViewState,
    val previousPosition: Int,
    val currentPosition: Int
)
