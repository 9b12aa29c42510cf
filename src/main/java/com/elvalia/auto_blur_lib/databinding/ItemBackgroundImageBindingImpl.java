/*
 * Finds the item's image, new badge, pro badge and progress bar by id under the root and passes
 * them to ItemBackgroundImageBinding. executeBindings is empty, as there are no variables.
 */
package com.elvalia.auto_blur_lib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.auto_blur_lib.R;

public class ItemBackgroundImageBindingImpl extends ItemBackgroundImageBinding {
  public ItemBackgroundImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.imageBackground),
        root.findViewById(R.id.newBadge),
        root.findViewById(R.id.proBadge),
        root.findViewById(R.id.progressBar));
  }

  @Override
  protected void executeBindings() {
  }
}
