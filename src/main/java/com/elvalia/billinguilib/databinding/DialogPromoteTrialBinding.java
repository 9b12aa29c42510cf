/*
 * Holds the trial promote dialog's five views, each set once by the constructor, and the view
 * state last given to setViewState. The subclass stores that state and rebinds from it.
 * getViewState returns the state, or null before any is set.
 */
package com.elvalia.billinguilib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.elvalia.billinguilib.fragment.promote.PromoteTrialViewState;

public abstract class DialogPromoteTrialBinding extends ViewDataBinding {
  @NonNull
  public final View closeButton;

  @NonNull
  public final ImageView imageViewPromote;

  @NonNull
  public final View layoutPromote;

  @NonNull
  public final View pulseView;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Null until setViewState runs. The subclass's executeBindings binds nothing while it is null.
   */
  @Nullable
  protected PromoteTrialViewState mViewState;

  protected DialogPromoteTrialBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      View closeButton,
      ImageView imageViewPromote,
      View layoutPromote,
      View pulseView,
      TextView textViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.imageViewPromote = imageViewPromote;
    this.layoutPromote = layoutPromote;
    this.pulseView = pulseView;
    this.textViewTitle = textViewTitle;
  }

  public abstract void setViewState(@Nullable PromoteTrialViewState viewState);

  @Nullable
  public PromoteTrialViewState getViewState() {
    return mViewState;
  }
}
