/*
 * Holds the crop screen's apply and cancel buttons and its CropView for typed, direct access. The
 * fields are set once in the constructor from the views that the subclass finds by id in the root
 * view, and nothing is bound to variables.
 */
package com.elvalia.croppylib.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.elvalia.croppylib.view.CropView;

public abstract class FragmentImageCropBinding extends ViewDataBinding {
  @NonNull
  public final TextView applyButton;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final CropView cropView;

  protected FragmentImageCropBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      TextView applyButton,
      TextView cancelButton,
      CropView cropView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applyButton = applyButton;
    this.cancelButton = cancelButton;
    this.cropView = cropView;
  }
}
