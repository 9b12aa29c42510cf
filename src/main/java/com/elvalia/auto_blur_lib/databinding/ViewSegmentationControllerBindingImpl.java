/*
 * Builds the segmentation controller binding by finding the SegmentationView in the root view. It
 * has no local fields and an empty executeBindings, so rebinding never changes the view.
 */
package com.elvalia.auto_blur_lib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.auto_blur_lib.R;

public class ViewSegmentationControllerBindingImpl extends ViewSegmentationControllerBinding {
  public ViewSegmentationControllerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.segmentationView));
  }

  @Override
  protected void executeBindings() {
  }
}
