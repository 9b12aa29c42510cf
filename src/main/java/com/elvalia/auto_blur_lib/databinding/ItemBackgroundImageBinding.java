/*
 * Holds a background item's image, its two badges and its progress bar as public final fields,
 * stored in the order ItemBackgroundImageBindingImpl passes them. There are no bound variables.
 */
package com.elvalia.auto_blur_lib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemBackgroundImageBinding extends ViewDataBinding {
  /**
   * An ImageView, unlike the two badges, so a picture can be set on it directly.
   */
  @NonNull
  public final ImageView imageBackground;

  @NonNull
  public final View newBadge;

  @NonNull
  public final View proBadge;

  @NonNull
  public final ProgressBar progressBar;

  protected ItemBackgroundImageBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      ImageView imageBackground,
      View newBadge,
      View proBadge,
      ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageBackground = imageBackground;
    this.newBadge = newBadge;
    this.proBadge = proBadge;
    this.progressBar = progressBar;
  }
}
