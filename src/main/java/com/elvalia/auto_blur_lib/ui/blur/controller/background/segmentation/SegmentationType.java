/*
 * Lists the four segmentation modes; getAllSegmentationTypes returns a new array in declaration
 * order on each call.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.segmentation;

public enum SegmentationType {
    SPIRAL,
    BACKGROUND,
    MOTION,
    BLUR;

    public static SegmentationType[] getAllSegmentationTypes() {
        return new SegmentationType[]{SPIRAL, BACKGROUND, MOTION, BLUR};
    }

    public final boolean isBackground() {
        return this == BACKGROUND;
    }
}
