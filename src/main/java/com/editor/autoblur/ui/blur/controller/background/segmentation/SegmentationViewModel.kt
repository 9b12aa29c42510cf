/*
 * Owns one SegmentationLoader, which other view models reach through segmentationLoader(). It
 * folds the loader's results and the background's loading into one SegmentationViewState. Each
 * setter copies the current state, so it changes only its own field. The subscription is made at
 * construction and ended in onCleared, together with any cut-out still running.
 */
package com.editor.autoblur.ui.blur.controller.background.segmentation

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elvalia.auto_blur_lib.ui.blur.controller.background.segmentation.SegmentationType
import com.photoapp.blur.ui.editor.background.data.load.BackgroundLoadResult
import io.reactivex.disposables.Disposable

/** Runs the subject's segmentation for the editor and keeps its view state. */
class SegmentationViewModel(application: Application) : AndroidViewModel(application) {

    private val loader = SegmentationLoader()
    private val viewState = MutableLiveData(SegmentationViewState())
    /**
     * Results arrive on the computation thread, hence postValue. isSegmenting is true only for
     * Loading, so Completed and Failed both clear it.
     */
    private val disposable: Disposable = loader.observeSegmentation().subscribe {
        viewState.postValue(viewState.value?.copy(isSegmenting = it is SegmentationResult.Loading))
    }

    fun segmentationLoader(): SegmentationLoader = loader

    fun segmentationViewStateLiveData(): LiveData<SegmentationViewState> = viewState

    fun setSegmentationType(segmentationType: SegmentationType) {
        // Uses setValue, so it must be called on the main thread.
        viewState.value = viewState.value?.copy(segmentationType = segmentationType)
    }

    fun startSegmentation(bitmap: Bitmap) {
        loader.segment(bitmap)
    }

    /** A chosen background is loading until its result is completed; with no background chosen nothing loads. */
    fun onBackgroundLoaded(loadResult: BackgroundLoadResult?, isBackgroundSelected: Boolean) {
        viewState.value = viewState.value?.copy(
            isBackgroundLoading = isBackgroundSelected && loadResult !is BackgroundLoadResult.Completed
        )
    }

    override fun onCleared() {
        disposable.dispose()
        loader.dispose()
    }
}
