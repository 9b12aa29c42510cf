/*
 * Pairs a BackgroundItem with the Origin it came from. isEmpty and isRemoval defer to the item.
 * Both factory functions mark their result with Origin.NONE.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.model;

import com.elvalia.auto_blur_lib.ui.blur.controller.background.japper.BackgroundItem;

class BackgroundDataModel(
    val background: BackgroundItem,
    val origin: Origin
) {

    val isEmpty: Boolean
        get() = background.isEmpty
    val isRemoval: Boolean
        get() = background.isRemoval

    companion object {
        fun empty() = BackgroundDataModel(BackgroundItem.empty(), Origin.NONE)
        fun removal() = BackgroundDataModel(BackgroundItem.removal(), Origin.NONE)
    }
}
