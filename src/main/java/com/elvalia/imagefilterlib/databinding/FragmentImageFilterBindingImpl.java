/*
 * Concrete filter-screen binding built by the imagefilterlib mapper: its constructor looks up each
 * view by id on the root, and executeBindings is empty, so the fragment sets all content itself.
 */
package com.elvalia.imagefilterlib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.imagefilterlib.R;

public class FragmentImageFilterBindingImpl extends FragmentImageFilterBinding {
  public FragmentImageFilterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // A local field count of 0 means no observables are watched.
    super(bindingComponent, root, 0,
        root.findViewById(R.id.adjustmentBrightness),
        root.findViewById(R.id.applyButton),
        root.findViewById(R.id.bannerContainer),
        root.findViewById(R.id.cancelButton),
        root.findViewById(R.id.filterList),
        root.findViewById(R.id.imageFiltered),
        root.findViewById(R.id.noAdsButton));
  }

  @Override
  protected void executeBindings() {
  }
}
