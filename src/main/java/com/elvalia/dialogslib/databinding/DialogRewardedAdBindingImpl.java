/*
 * Holds the rewarded-ad dialog's views: the constructor finds the back, pro and watch buttons, the
 * app icon and the app name by id and passes them to the parent binding.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.dialogslib.R;

public class DialogRewardedAdBindingImpl extends DialogRewardedAdBinding {
  public DialogRewardedAdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.buttonBack),
        root.findViewById(R.id.buttonPro),
        root.findViewById(R.id.buttonWatch),
        root.findViewById(R.id.imageAppIcon),
        root.findViewById(R.id.textAppName));
  }

  /**
   * No data binding runs here; callers fill every view themselves.
   */
  @Override
  protected void executeBindings() {
  }
}
