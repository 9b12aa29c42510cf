/*
 * Finds the pro dialog's four text views by id and fills them from the stored config on each
 * rebind.
 */
package com.elvalia.dialogslib.databinding;

import android.text.TextUtils;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.dialogslib.R;
import com.elvalia.dialogslib.pro.ProDialogConfig;

public class DialogProBindingImpl extends DialogProBinding {
  public DialogProBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.buttonNegative),
        root.findViewById(R.id.buttonPositive),
        root.findViewById(R.id.textAppName),
        root.findViewById(R.id.textProItems));
  }

  @Override
  public void setConfig(@Nullable ProDialogConfig config) {
    this.mConfig = config;
    // requestRebind schedules executeBindings instead of running it now, so the texts change on
    // the next frame or on executePendingBindings.
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    // The field is read once so the whole pass sees one config. With null nothing is touched, and
    // the views keep their earlier texts.
    ProDialogConfig config = mConfig;
    if (config != null) {
      textAppName.setText(config.getAppName());
      // Items are joined one per line, and a null list clears the text.
      textProItems.setText(config.getProItemList() == null ? null : TextUtils.join("\n", config.getProItemList()));
      buttonPositive.setText(config.getPrimaryButtonText());
      buttonNegative.setText(config.getSecondaryButtonText());
    }
  }
}
