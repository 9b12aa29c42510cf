/*
 * Returns a BackgroundViewModel for whatever class is asked for, so that it gets the given
 * SegmentationLoader; a request for another class still gets a BackgroundViewModel, and the
 * caller's cast to its own type fails.
 */
package com.editor.autoblur.ui.blur.controller.background

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.editor.autoblur.ui.blur.controller.background.segmentation.SegmentationLoader

class BackgroundViewModelFactory(
    private val segmentationLoader: SegmentationLoader,
    private val application: Application
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BackgroundViewModel(segmentationLoader, application) as T
}
