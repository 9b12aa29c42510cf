/*
 * Binds the background selection layout. The constructor looks up the category tabs and the
 * background list in the root. Each selected-item event set afterwards schedules a rebind, which
 * smoothly scrolls the list to the event's current position.
 */
package com.elvalia.auto_blur_lib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.auto_blur_lib.R;
import com.elvalia.auto_blur_lib.ui.blur.controller.background.event.SelectedBackgroundItemChangedEvent;

public class LayoutBackgroundSelectionBindingImpl extends LayoutBackgroundSelectionBinding {
  public LayoutBackgroundSelectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.backgroundCategoriesTabLayout),
        root.findViewById(R.id.backgroundRecyclerView));
  }

  @Override
  public void setSelectedBackgroundItemChangedEvent(@Nullable SelectedBackgroundItemChangedEvent selectedBackgroundItemChangedEvent) {
    this.mSelectedBackgroundItemChangedEvent = selectedBackgroundItemChangedEvent;
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    SelectedBackgroundItemChangedEvent event = mSelectedBackgroundItemChangedEvent;
    // A null event leaves the list where it is, and so does a negative current position.
    if (event != null && event.getCurrentPosition() >= 0) {
      backgroundRecyclerView.smoothScrollToPosition(event.getCurrentPosition());
    }
  }
}
