/*
 * Holds the promote-feature dialog's image, title and action button, plus a
 * PromoteFeatureViewState variable that decides what they show. The subclass's setViewState stores
 * the state and schedules a rebind. getViewState returns the stored state, which is null until one
 * is set.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.elvalia.dialogslib.promotefeaturebottom.PromoteFeatureViewState;
import com.google.android.material.imageview.ShapeableImageView;

public abstract class DialogPromoteFeatureBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonAction;

  @NonNull
  public final ShapeableImageView imagePromotion;

  @NonNull
  public final TextView textTitle;

  /**
   * Read by the subclass's executeBindings.
   */
  @Nullable
  protected PromoteFeatureViewState mViewState;

  protected DialogPromoteFeatureBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      TextView buttonAction,
      ShapeableImageView imagePromotion,
      TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonAction = buttonAction;
    this.imagePromotion = imagePromotion;
    this.textTitle = textTitle;
  }

  public abstract void setViewState(@Nullable PromoteFeatureViewState viewState);

  @Nullable
  public PromoteFeatureViewState getViewState() {
    return mViewState;
  }
}
