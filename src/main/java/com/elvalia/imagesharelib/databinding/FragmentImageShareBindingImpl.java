/*
 * Binds the share screen's layout by finding each of its five views by id under the root and
 * handing them to the base class.
 */
package com.elvalia.imagesharelib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.imagesharelib.R;

public class FragmentImageShareBindingImpl extends FragmentImageShareBinding {
  public FragmentImageShareBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // It passes zero observed fields because the layout binds no variables, which is also why
    // executeBindings has nothing to do.
    super(bindingComponent, root, 0,
        root.findViewById(R.id.backButton),
        root.findViewById(R.id.homeButton),
        root.findViewById(R.id.imageShared),
        root.findViewById(R.id.privacyButton),
        root.findViewById(R.id.shareButton));
  }

  @Override
  protected void executeBindings() {
  }
}
