package com.photoapp.blur.ui.editor.background.data.load

import com.elvalia.auto_blur_lib.ui.blur.controller.background.japper.BackgroundItem

/** A chosen background item on its way: loading (with its progress), or completed and ready to render. */
sealed class BackgroundLoadResult(val backgroundItem: BackgroundItem?) {
    class Loading(backgroundItem: BackgroundItem?, val progress: Int) : BackgroundLoadResult(backgroundItem)
    class Completed(backgroundItem: BackgroundItem?) : BackgroundLoadResult(backgroundItem)
}
