/*
 * Base binding for the update-app dialog: it keeps the views its subclass finds by id as public
 * final fields, along with an UpdateAppViewState that the subclass stores and turns into view
 * content when it rebinds.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.elvalia.dialogslib.updateapp.UpdateAppViewState;

public abstract class DialogUpdateAppBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonConfirm;

  @NonNull
  public final TextView buttonDismiss;

  @NonNull
  public final ImageView imageAppIcon;

  @NonNull
  public final TextView textAppName;

  @NonNull
  public final TextView textDescription;

  /**
   * Null until setViewState runs; getViewState returns it exactly as stored.
   */
  @Nullable
  protected UpdateAppViewState mViewState;

  protected DialogUpdateAppBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      TextView buttonConfirm,
      TextView buttonDismiss,
      ImageView imageAppIcon,
      TextView textAppName,
      TextView textDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonConfirm = buttonConfirm;
    this.buttonDismiss = buttonDismiss;
    this.imageAppIcon = imageAppIcon;
    this.textAppName = textAppName;
    this.textDescription = textDescription;
  }

  /**
   * In DialogUpdateAppBindingImpl this stores the state and requests a rebind, and that rebind is
   * where the views get filled.
   */
  public abstract void setViewState(@Nullable UpdateAppViewState viewState);

  @Nullable
  public UpdateAppViewState getViewState() {
    return mViewState;
  }
}
