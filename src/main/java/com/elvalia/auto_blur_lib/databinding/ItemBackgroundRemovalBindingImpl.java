/*
 * Passes the root with a local field count of 0 to ItemBackgroundRemovalBinding. executeBindings
 * is empty because there is nothing to bind, so the binding holds only the root.
 */
package com.elvalia.auto_blur_lib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.auto_blur_lib.R;

public class ItemBackgroundRemovalBindingImpl extends ItemBackgroundRemovalBinding {
  public ItemBackgroundRemovalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
  }

  @Override
  protected void executeBindings() {
  }
}
