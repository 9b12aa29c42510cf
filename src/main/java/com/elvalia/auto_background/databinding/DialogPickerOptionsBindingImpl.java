/*
 * Finds the dialog's two buttons by id under the root view and hands them to the base binding. The
 * local field count is 0, and executeBindings is empty.
 */
package com.elvalia.auto_background.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.elvalia.photo_background_changer.R;

public class DialogPickerOptionsBindingImpl extends DialogPickerOptionsBinding {
  public DialogPickerOptionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.buttonDistanceEditor),
        root.findViewById(R.id.buttonSegmentEditor));
  }

  @Override
  protected void executeBindings() {
  }
}
