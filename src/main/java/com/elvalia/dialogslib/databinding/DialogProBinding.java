/*
 * Holds the pro dialog's four text views and a ProDialogConfig variable. setConfig, which the
 * subclass defines, stores the config and schedules a rebind that copies its texts into the views.
 * getConfig returns whatever was stored last, which is null until a config is set.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.elvalia.dialogslib.pro.ProDialogConfig;

public abstract class DialogProBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonNegative;

  @NonNull
  public final TextView buttonPositive;

  @NonNull
  public final TextView textAppName;

  @NonNull
  public final TextView textProItems;

  /**
   * Written by setConfig in the subclass and read by its executeBindings.
   */
  @Nullable
  protected ProDialogConfig mConfig;

  protected DialogProBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      TextView buttonNegative,
      TextView buttonPositive,
      TextView textAppName,
      TextView textProItems) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonNegative = buttonNegative;
    this.buttonPositive = buttonPositive;
    this.textAppName = textAppName;
    this.textProItems = textProItems;
  }

  public abstract void setConfig(@Nullable ProDialogConfig config);

  @Nullable
  public ProDialogConfig getConfig() {
    return mConfig;
  }
}
