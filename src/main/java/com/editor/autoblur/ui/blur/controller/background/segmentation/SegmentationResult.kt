package com.editor.autoblur.ui.blur.controller.background.segmentation

import android.graphics.Bitmap

sealed class SegmentationResult {
    object Loading : SegmentationResult()

    /** The subject cut out of the photo: its pixels where the subject is, transparent elsewhere. */
    class Completed(val segmentedBitmap: Bitmap?) : SegmentationResult()

    /** No subject was found. */
    class Failed(val error: Throwable) : SegmentationResult()
}
