/*
 * Builds the promote dialog binding from views looked up in the root. On each rebind after
 * setViewState, it hides the close button while the state is COUNTING.
 */
package com.elvalia.billinguilib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.billinguilib.R;
import com.elvalia.billinguilib.fragment.promote.PromoteTrialShowingState;
import com.elvalia.billinguilib.fragment.promote.PromoteTrialViewState;

public class DialogPromoteTrialBindingImpl extends DialogPromoteTrialBinding {
  public DialogPromoteTrialBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.closeButton),
        root.findViewById(R.id.imageViewPromote),
        root.findViewById(R.id.layoutPromote),
        root.findViewById(R.id.pulseView),
        root.findViewById(R.id.textViewTitle));
  }

  @Override
  public void setViewState(@Nullable PromoteTrialViewState viewState) {
    this.mViewState = viewState;
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    PromoteTrialViewState viewState = mViewState;
    if (viewState != null) {
      // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when the
      // button appears in SKIPPABLE. A null state leaves the button as it was.
      closeButton.setVisibility(viewState.getShowingState() == PromoteTrialShowingState.COUNTING ? View.INVISIBLE : View.VISIBLE);
    }
  }
}
