/*
 * Looks up the title, both buttons and the ad frame by id in the inflated root and passes them up.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.dialogslib.R;

public class DialogBasicNativeAdActionBindingImpl extends DialogBasicNativeAdActionBinding {
  public DialogBasicNativeAdActionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.buttonPrimary),
        root.findViewById(R.id.buttonSecondary),
        root.findViewById(R.id.nativeAdFrame),
        root.findViewById(R.id.textTitle));
  }

  /**
   * No variables are bound, so a rebind has nothing to set.
   */
  @Override
  protected void executeBindings() {
  }
}
