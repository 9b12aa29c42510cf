package com.elvalia.auto_blur_lib.ui.blur.controller.background

import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundDataWrapper
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.BackgroundItemViewState

/** The catalogue's categories, for the strip's tabs. */
class BackgroundCategoryViewState(val backgroundDataWrapper: BackgroundDataWrapper)

/** The strip's items, the positions that changed (all when empty) and the categories. */
class BackgroundViewState(
    val itemList: List<BackgroundItemViewState>,
    val updateInfo: List<Int>,
    val categoryViewState: BackgroundCategoryViewState
)
