/*
 * Builds the continue-editing binding by looking up the two buttons and the action list by id in
 * the root.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.dialogslib.R;

public class DialogContinueEditingBindingImpl extends DialogContinueEditingBinding {
  public DialogContinueEditingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.buttonCancel),
        root.findViewById(R.id.buttonContinue),
        root.findViewById(R.id.recyclerViewActions));
  }

  /**
   * No variables are bound, so a rebind changes nothing.
   */
  @Override
  protected void executeBindings() {
  }
}
