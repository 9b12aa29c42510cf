/*
 * Puts a data-bound layout inside a FrameLayout and forwards start, stop and reset to the
 * segmentationView it contains. It remembers the current SegmentationType so that a type switch
 * can deselect the background before a new one is selected. setupInitialSegmentation only sets the
 * starting background state. setSegmentationType performs the deselect-then-select transition and
 * sets isSegmentationEnabled back to true.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.segmentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import app.modules.autoblur.R;
import com.elvalia.auto_blur_lib.databinding.ViewSegmentationControllerBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SegmentationControllerView extends FrameLayout {

    public final ViewSegmentationControllerBinding binding;
    public SegmentationType currentSegmentation;
    public boolean isSegmentationEnabled;

    public SegmentationControllerView(Context context) {
        // Mask 6 sets bits 2 and 4, so attributeSet and defStyleAttr fall back to null and 0.
        this(context, null, 0, 6, null);
    }

    public SegmentationControllerView(Context context, AttributeSet attributeSet) {
        // Mask 4 defaults only defStyleAttr to 0; the given attributeSet is kept.
        this(context, attributeSet, 0, 4, null);
    }

    public SegmentationControllerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Passing true attaches the inflated layout as a child of this view, so no separate
        // addView is needed.
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.view_segmentation_controller, this, true);
        // Enabled from construction; currentSegmentation stays null until the first segmentation
        // type is set.
        this.isSegmentationEnabled = true;
    }

    public SegmentationControllerView(
            Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void startSegmentation() {
        this.binding.segmentationView.start();
    }

    public final void stopSegmentation() {
        this.binding.segmentationView.stop();
    }

    public final void resetSegmentation() {
        this.binding.segmentationView.reset();
    }

    public final void setupInitialSegmentation(SegmentationType segmentationType) {
        // Sets the initial background state and records it, so a later setSegmentationType
        // deselects a background chosen here.
        this.binding.segmentationView.setBackgroundSelected(segmentationType == SegmentationType.BACKGROUND);
        this.currentSegmentation = segmentationType;
    }

    public final void setSegmentationType(SegmentationType segmentationType) {
        this.isSegmentationEnabled = true;
        // Leaving the background segmentation
        if (this.currentSegmentation == SegmentationType.BACKGROUND) {
            this.binding.segmentationView.deselectBackground();
        }
        // This check runs after the deselect. Going from BACKGROUND to BACKGROUND therefore
        // deselects and then selects again, while going from MOTION to BACKGROUND only selects.
        if (segmentationType == SegmentationType.BACKGROUND) {
            this.binding.segmentationView.selectBackground();
        }
        this.currentSegmentation = segmentationType;
    }
}
