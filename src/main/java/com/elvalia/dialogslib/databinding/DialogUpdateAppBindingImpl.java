/*
 * Fills the update-app dialog from an UpdateAppViewState: setViewState stores the state and
 * requests a rebind, and executeBindings later copies the config's icon, app name and description
 * resources into the views, skipping any that are unset.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.dialogslib.R;
import com.elvalia.dialogslib.updateapp.UpdateAppDialogConfig;
import com.elvalia.dialogslib.updateapp.UpdateAppViewState;

public class DialogUpdateAppBindingImpl extends DialogUpdateAppBinding {
  public DialogUpdateAppBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.buttonConfirm),
        root.findViewById(R.id.buttonDismiss),
        root.findViewById(R.id.imageAppIcon),
        root.findViewById(R.id.textAppName),
        root.findViewById(R.id.textDescription));
  }

  @Override
  public void setViewState(@Nullable UpdateAppViewState viewState) {
    this.mViewState = viewState;
    // Rebinding is scheduled rather than run here; executeBindings later reads whatever mViewState
    // holds at that moment.
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    UpdateAppViewState viewState = mViewState;
    // A null state leaves the views untouched.
    if (viewState != null) {
      UpdateAppDialogConfig config = viewState.getConfig();
      if (config.getAppIconRes() != 0) {
        imageAppIcon.setImageResource(config.getAppIconRes());
      }
      if (config.getAppNameRes() != 0) {
        textAppName.setText(config.getAppNameRes());
      }
      // The description id is a nullable boxed value, so the null test must come first; comparing
      // null with 0 would unbox it and throw.
      if (config.getDescriptionRes() != null && config.getDescriptionRes() != 0) {
        textDescription.setText(config.getDescriptionRes());
      }
    }
  }
}
