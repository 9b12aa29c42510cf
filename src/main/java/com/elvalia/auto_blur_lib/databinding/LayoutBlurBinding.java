/*
 * Holds the blur layout's seek bar for the blur level. The constructor sets it once and it is
 * never replaced, and the binding keeps no other state.
 */
package com.elvalia.auto_blur_lib.databinding;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutBlurBinding extends ViewDataBinding {
  @NonNull
  public final SeekBar seekbarBlurLevel;

  protected LayoutBlurBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      SeekBar seekbarBlurLevel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seekbarBlurLevel = seekbarBlurLevel;
  }
}
