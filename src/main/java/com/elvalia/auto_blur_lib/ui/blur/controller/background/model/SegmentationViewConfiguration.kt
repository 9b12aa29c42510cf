/*
 * A mutable holder for alpha, density and blur level, defaulting to 220, 5 and 0.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.model;

class SegmentationViewConfiguration(
    var alpha: Int = 220,
    var density: Int = 5,
    var blurLevel: Int = 0
)
