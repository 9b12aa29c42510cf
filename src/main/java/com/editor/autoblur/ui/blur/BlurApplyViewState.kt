package com.editor.autoblur.ui.blur

import android.graphics.Bitmap
import com.photoapp.blur.ui.editor.background.data.Resource

/** The edited image as it is being made for the next step; null before any. */
class BlurApplyViewState(val resource: Resource<Bitmap>?) {
    val isLoading: Boolean
        get() = resource?.isLoading == true
}
