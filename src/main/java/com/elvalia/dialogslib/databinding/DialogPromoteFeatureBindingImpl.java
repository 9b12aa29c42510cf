/*
 * Finds the image, title and button by id and, on each rebind, sets them from the resource ids in
 * the stored view state.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import com.elvalia.dialogslib.R;
import com.elvalia.dialogslib.promotefeaturebottom.PromoteFeatureViewState;

public class DialogPromoteFeatureBindingImpl extends DialogPromoteFeatureBinding {
  public DialogPromoteFeatureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.buttonAction),
        root.findViewById(R.id.imagePromotion),
        root.findViewById(R.id.textTitle));
  }

  @Override
  public void setViewState(@Nullable PromoteFeatureViewState viewState) {
    this.mViewState = viewState;
    // The views change only when the scheduled rebind runs, not inside this call.
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    PromoteFeatureViewState viewState = mViewState;
    // With no state set, the views keep what they already show.
    if (viewState != null) {
      imagePromotion.setImageResource(viewState.getPromotionDrawableRes());
      textTitle.setText(viewState.getTitleStringRes());
      buttonAction.setBackgroundResource(viewState.getButtonDrawableRes());
      buttonAction.setText(viewState.getButtonStringRes());
      // setTextColor takes a colour value rather than a resource id, so the id is first resolved
      // through the root view's context.
      buttonAction.setTextColor(ContextCompat.getColor(getRoot().getContext(), viewState.getButtonTextColorRes()));
    }
  }
}
