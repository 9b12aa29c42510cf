/*
 * Base binding for the filter screen: it stores as public final fields the views its subclass
 * finds by id, and ImageFilterFragment reads them directly to fill the filter list, preview and
 * banner and to wire the buttons.
 */
package com.elvalia.imagefilterlib.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentImageFilterBinding extends ViewDataBinding {
  @NonNull
  public final TextView adjustmentBrightness;

  @NonNull
  public final TextView applyButton;

  /**
   * Shown or hidden by ImageFilterFragment according to its ads config.
   */
  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final TextView cancelButton;

  /**
   * ImageFilterFragment adds one row per filter to this container at runtime.
   */
  @NonNull
  public final LinearLayout filterList;

  @NonNull
  public final ImageView imageFiltered;

  @NonNull
  public final TextView noAdsButton;

  protected FragmentImageFilterBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      TextView adjustmentBrightness,
      TextView applyButton,
      FrameLayout bannerContainer,
      TextView cancelButton,
      LinearLayout filterList,
      ImageView imageFiltered,
      TextView noAdsButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adjustmentBrightness = adjustmentBrightness;
    this.applyButton = applyButton;
    this.bannerContainer = bannerContainer;
    this.cancelButton = cancelButton;
    this.filterList = filterList;
    this.imageFiltered = imageFiltered;
    this.noAdsButton = noAdsButton;
  }
}
