/*
 * Holds the rewarded-ad dialog's views: the back, pro and watch buttons, the app icon and the app
 * name. The fields are set once in the constructor. The layout binds no variables, so this binding
 * only gives typed access to those views.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class DialogRewardedAdBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonBack;

  @NonNull
  public final TextView buttonPro;

  @NonNull
  public final TextView buttonWatch;

  @NonNull
  public final ImageView imageAppIcon;

  @NonNull
  public final TextView textAppName;

  protected DialogRewardedAdBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      TextView buttonBack,
      TextView buttonPro,
      TextView buttonWatch,
      ImageView imageAppIcon,
      TextView textAppName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBack = buttonBack;
    this.buttonPro = buttonPro;
    this.buttonWatch = buttonWatch;
    this.imageAppIcon = imageAppIcon;
    this.textAppName = textAppName;
  }
}
