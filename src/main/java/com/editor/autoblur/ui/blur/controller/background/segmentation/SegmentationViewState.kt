package com.editor.autoblur.ui.blur.controller.background.segmentation

import com.elvalia.auto_blur_lib.ui.blur.controller.background.segmentation.SegmentationType

/** What the editor shows of the segmentation: the type, and whether the subject or the chosen background is still loading. */
data class SegmentationViewState(
    val segmentationType: SegmentationType? = null,
    val isSegmenting: Boolean = false,
    val isBackgroundLoading: Boolean = false
)
