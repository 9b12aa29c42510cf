/*
 * Holds the segmentation controller layout's SegmentationView. The constructor sets it once and it
 * is never replaced. The binding keeps no other state, so the tab's state lives only in the view
 * itself.
 */
package com.elvalia.auto_blur_lib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.elvalia.auto_blur_lib.ui.blur.controller.background.segmentation.SegmentationView;

public abstract class ViewSegmentationControllerBinding extends ViewDataBinding {
  @NonNull
  public final SegmentationView segmentationView;

  protected ViewSegmentationControllerBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      SegmentationView segmentationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.segmentationView = segmentationView;
  }
}
