/*
 * Builds the crop screen binding by finding each view by id in the inflated root and passing them
 * up to the base constructor.
 */
package com.elvalia.croppylib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.croppylib.R;

public class FragmentImageCropBindingImpl extends FragmentImageCropBinding {
  public FragmentImageCropBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.applyButton),
        root.findViewById(R.id.cancelButton),
        root.findViewById(R.id.cropView));
  }

  /**
   * The layout binds no variables, so a rebind has nothing to update.
   */
  @Override
  protected void executeBindings() {
  }
}
