package com.elvalia.auto_blur_lib.ui.blur.controller.background.selection

import com.elvalia.auto_blur_lib.ui.blur.controller.background.japper.BackgroundItem
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundDataModel
import com.photoapp.blur.ui.editor.background.data.load.BackgroundLoadResult

/** An item of the background strip: no background (removal), the gallery, or an image of the catalogue. */
sealed class BackgroundItemViewState(val backgroundData: BackgroundDataModel) {
    /** The item's background while it loads or once loaded; null until it is chosen. */
    var loadResult: BackgroundLoadResult? = null

    val item: BackgroundItem
        get() = backgroundData.background

    val id: String?
        get() = item.backgroundId
}

class NoneItemViewState : BackgroundItemViewState(BackgroundDataModel.removal())

class GalleryItemViewState : BackgroundItemViewState(BackgroundDataModel.empty())

class ImageItemViewState(backgroundData: BackgroundDataModel) : BackgroundItemViewState(backgroundData)
