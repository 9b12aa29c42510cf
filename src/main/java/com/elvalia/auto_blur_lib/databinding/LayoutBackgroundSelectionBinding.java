/*
 * Holds the background-selection layout's category tab layout and item recycler view, plus one
 * nullable event variable. The setter is abstract and the getter only returns the protected field,
 * so the getter gives null until a subclass setter has stored an event.
 */
package com.elvalia.auto_blur_lib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.elvalia.auto_blur_lib.ui.blur.controller.background.event.SelectedBackgroundItemChangedEvent;
import com.google.android.material.tabs.TabLayout;

public abstract class LayoutBackgroundSelectionBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout backgroundCategoriesTabLayout;

  @NonNull
  public final RecyclerView backgroundRecyclerView;

  /**
   * Holds the last event passed to setSelectedBackgroundItemChangedEvent; the subclass that
   * implements the setter decides whether the layout is rebound.
   */
  @Nullable
  protected SelectedBackgroundItemChangedEvent mSelectedBackgroundItemChangedEvent;

  /**
   * Stores the two views exactly as given, with the tab layout before the recycler view in the
   * positional argument list.
   */
  protected LayoutBackgroundSelectionBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      TabLayout backgroundCategoriesTabLayout,
      RecyclerView backgroundRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundCategoriesTabLayout = backgroundCategoriesTabLayout;
    this.backgroundRecyclerView = backgroundRecyclerView;
  }

  public abstract void setSelectedBackgroundItemChangedEvent(@Nullable SelectedBackgroundItemChangedEvent selectedBackgroundItemChangedEvent);

  @Nullable
  public SelectedBackgroundItemChangedEvent getSelectedBackgroundItemChangedEvent() {
    return mSelectedBackgroundItemChangedEvent;
  }
}
