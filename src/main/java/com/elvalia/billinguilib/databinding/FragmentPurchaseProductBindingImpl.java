/*
 * Builds the purchase screen binding by finding each view by id in the root. On each rebind after
 * setViewState, it passes the view state's products to the feature list.
 */
package com.elvalia.billinguilib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.billinguilib.R;
import lib.shared.billingui.fragment.purchase.PurchaseProductViewState;

public class FragmentPurchaseProductBindingImpl extends FragmentPurchaseProductBinding {
  public FragmentPurchaseProductBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The arguments follow the parent constructor's order. With 0 observable local fields, only
    // setViewState causes a rebind.
    super(bindingComponent, root, 0,
        root.findViewById(R.id.buyButton),
        root.findViewById(R.id.closeButton),
        root.findViewById(R.id.errorImage),
        root.findViewById(R.id.featureList),
        root.findViewById(R.id.headerView),
        root.findViewById(R.id.openAppStoreButton),
        root.findViewById(R.id.privacyPolicyButton),
        root.findViewById(R.id.recyclerViewFeatures),
        root.findViewById(R.id.restoreButton),
        root.findViewById(R.id.restorePurchasesButton),
        root.findViewById(R.id.supportButton),
        root.findViewById(R.id.termsButton));
  }

  @Override
  public void setViewState(@Nullable PurchaseProductViewState viewState) {
    this.mViewState = viewState;
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    PurchaseProductViewState viewState = mViewState;
    if (viewState != null) {
      // A null view state leaves the feature list with whatever items it already shows.
      featureList.setItems(viewState.getProducts());
    }
  }
}
