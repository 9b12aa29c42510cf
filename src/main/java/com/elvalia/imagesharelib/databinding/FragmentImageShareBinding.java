/*
 * Holds typed references to the five views of the share screen, so callers reach them as fields
 * instead of looking each one up by id. The views come from a subclass through the protected
 * constructor, and the base class keeps the root and its binding state.
 */
package com.elvalia.imagesharelib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentImageShareBinding extends ViewDataBinding {
  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView homeButton;

  @NonNull
  public final ImageView imageShared;

  @NonNull
  public final TextView privacyButton;

  @NonNull
  public final TextView shareButton;

  /**
   * The subclass finds the views under the root and passes them in, and the count of observed
   * fields goes to the base class unchanged.
   */
  protected FragmentImageShareBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      TextView backButton,
      TextView homeButton,
      ImageView imageShared,
      TextView privacyButton,
      TextView shareButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.homeButton = homeButton;
    this.imageShared = imageShared;
    this.privacyButton = privacyButton;
    this.shareButton = shareButton;
  }
}
