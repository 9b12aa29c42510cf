/*
 * A binding with no view fields and no variables; only the root and the local field count reach
 * ViewDataBinding.
 */
package com.elvalia.auto_blur_lib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemBackgroundGalleryBinding extends ViewDataBinding {
  protected ItemBackgroundGalleryBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
