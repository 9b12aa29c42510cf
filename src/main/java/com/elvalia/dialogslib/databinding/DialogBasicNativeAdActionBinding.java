/*
 * Gives typed access to the views of a dialog with a title, two buttons and a frame for a native
 * ad. The fields are set once from views that the subclass finds by id. No variables are bound, so
 * this binding only holds view references.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class DialogBasicNativeAdActionBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonPrimary;

  @NonNull
  public final TextView buttonSecondary;

  @NonNull
  public final FrameLayout nativeAdFrame;

  @NonNull
  public final TextView textTitle;

  protected DialogBasicNativeAdActionBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      TextView buttonPrimary,
      TextView buttonSecondary,
      FrameLayout nativeAdFrame,
      TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonPrimary = buttonPrimary;
    this.buttonSecondary = buttonSecondary;
    this.nativeAdFrame = nativeAdFrame;
    this.textTitle = textTitle;
  }
}
