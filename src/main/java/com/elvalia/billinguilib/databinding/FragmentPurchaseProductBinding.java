/*
 * Holds the purchase screen's views and its purchase view state. The views cover the buy, close
 * and restore buttons, the legal and support links, the header, the error image and the feature
 * lists. Each view is set once by the constructor and never replaced. The subclass implements
 * setViewState and stores the state that getViewState returns.
 */
package com.elvalia.billinguilib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elvalia.billinguilib.fragment.purchase.header.HeaderView;
import lib.shared.billingui.fragment.purchase.PurchaseProductViewState;
import lib.shared.billingui.product.ProductListView;

public abstract class FragmentPurchaseProductBinding extends ViewDataBinding {
  @NonNull
  public final TextView buyButton;

  @NonNull
  public final TextView closeButton;

  @NonNull
  public final ImageView errorImage;

  /**
   * Its items come from the view state's products on each rebind.
   */
  @NonNull
  public final ProductListView featureList;

  @NonNull
  public final HeaderView headerView;

  @NonNull
  public final TextView openAppStoreButton;

  @NonNull
  public final TextView privacyPolicyButton;

  @NonNull
  public final RecyclerView recyclerViewFeatures;

  @NonNull
  public final TextView restoreButton;

  @NonNull
  public final TextView restorePurchasesButton;

  @NonNull
  public final TextView supportButton;

  @NonNull
  public final TextView termsButton;

  /**
   * Null until setViewState is called. Rebinds leave the views alone while it is null.
   */
  @Nullable
  protected PurchaseProductViewState mViewState;

  /**
   * Takes the views in the order of the fields. A caller that swaps two arguments of the same
   * type, such as two TextViews, still compiles but binds the wrong view to each field.
   */
  protected FragmentPurchaseProductBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      TextView buyButton,
      TextView closeButton,
      ImageView errorImage,
      ProductListView featureList,
      HeaderView headerView,
      TextView openAppStoreButton,
      TextView privacyPolicyButton,
      RecyclerView recyclerViewFeatures,
      TextView restoreButton,
      TextView restorePurchasesButton,
      TextView supportButton,
      TextView termsButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buyButton = buyButton;
    this.closeButton = closeButton;
    this.errorImage = errorImage;
    this.featureList = featureList;
    this.headerView = headerView;
    this.openAppStoreButton = openAppStoreButton;
    this.privacyPolicyButton = privacyPolicyButton;
    this.recyclerViewFeatures = recyclerViewFeatures;
    this.restoreButton = restoreButton;
    this.restorePurchasesButton = restorePurchasesButton;
    this.supportButton = supportButton;
    this.termsButton = termsButton;
  }

  public abstract void setViewState(@Nullable PurchaseProductViewState viewState);

  @Nullable
  public PurchaseProductViewState getViewState() {
    return mViewState;
  }
}
