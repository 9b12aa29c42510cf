/*
 * Holds the picker-options dialog's two text-button views as public final fields, passed in by the
 * subclass constructor.
 */
package com.elvalia.auto_background.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class DialogPickerOptionsBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonDistanceEditor;

  @NonNull
  public final TextView buttonSegmentEditor;

  /**
   * The local field count goes to ViewDataBinding unchanged, and the two views are stored exactly
   * as given.
   */
  protected DialogPickerOptionsBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      TextView buttonDistanceEditor, TextView buttonSegmentEditor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDistanceEditor = buttonDistanceEditor;
    this.buttonSegmentEditor = buttonSegmentEditor;
  }
}
