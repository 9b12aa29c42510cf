/*
 * Holds the continue-editing sheet's views: the cancel and continue buttons and the list that
 * shows the actions. The fields are set once in the constructor from views that the subclass finds
 * by id, and nothing is bound to variables.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DialogContinueEditingBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonCancel;

  @NonNull
  public final TextView buttonContinue;

  @NonNull
  public final RecyclerView recyclerViewActions;

  protected DialogContinueEditingBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      TextView buttonCancel,
      TextView buttonContinue,
      RecyclerView recyclerViewActions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCancel = buttonCancel;
    this.buttonContinue = buttonContinue;
    this.recyclerViewActions = recyclerViewActions;
  }
}
