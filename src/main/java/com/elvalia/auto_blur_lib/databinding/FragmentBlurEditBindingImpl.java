/*
 * Finds the blur edit fragment's fifteen views by id under the root view and passes them to
 * FragmentBlurEditBinding in its constructor's order, with a local field count of 0.
 */
package com.elvalia.auto_blur_lib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.auto_blur_lib.R;

public class FragmentBlurEditBindingImpl extends FragmentBlurEditBinding {
  public FragmentBlurEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.brushToggle),
        root.findViewById(R.id.brushToggleIcon),
        root.findViewById(R.id.buttonClose),
        root.findViewById(R.id.buttonItemVolumeRemove),
        root.findViewById(R.id.buttonItemVolumeSave),
        root.findViewById(R.id.buttonRedo),
        root.findViewById(R.id.buttonUndo),
        root.findViewById(R.id.editView),
        root.findViewById(R.id.eraserToggleIcon),
        root.findViewById(R.id.imageRedo),
        root.findViewById(R.id.imageUndo),
        root.findViewById(R.id.itemVolumeCvEraser),
        root.findViewById(R.id.itemVolumeEye),
        root.findViewById(R.id.itemVolumeIvEye),
        root.findViewById(R.id.seekBarSize));
  }

  /**
   * Nothing to apply on a rebind, because the base class declares no bound variables, so every
   * view stays as it is.
   */
  @Override
  protected void executeBindings() {
  }
}
