/*
 * Looks up the nineteen views of the selected-menu layout by id under the root view and passes
 * them to ActivitySelectedMenuBinding in its constructor's order, with a local field count of 0.
 */
package com.elvalia.auto_blur_lib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.auto_blur_lib.R;

public class ActivitySelectedMenuBindingImpl extends ActivitySelectedMenuBinding {
  public ActivitySelectedMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Each id is searched only under root, so the views must belong to this inflated layout.
    super(bindingComponent, root, 0,
        root.findViewById(R.id.backButton),
        root.findViewById(R.id.backgroundAdd),
        root.findViewById(R.id.backgroundCancel),
        root.findViewById(R.id.backgroundImage),
        root.findViewById(R.id.backgroundSelect),
        root.findViewById(R.id.blurProgress),
        root.findViewById(R.id.board),
        root.findViewById(R.id.boardButton),
        root.findViewById(R.id.boardImage),
        root.findViewById(R.id.buttonPro),
        root.findViewById(R.id.continueButton),
        root.findViewById(R.id.continueButtonText),
        root.findViewById(R.id.foregroundAdd),
        root.findViewById(R.id.foregroundCancel),
        root.findViewById(R.id.foregroundImage),
        root.findViewById(R.id.foregroundSelect),
        root.findViewById(R.id.layoutExit),
        root.findViewById(R.id.selectMenus),
        root.findViewById(R.id.selectedHeader));
  }

  /**
   * Empty, because the base class declares no variables to bind, so a rebind changes no view.
   */
  @Override
  protected void executeBindings() {
  }
}
