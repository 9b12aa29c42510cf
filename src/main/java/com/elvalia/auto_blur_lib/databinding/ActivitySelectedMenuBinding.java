/*
 * Holds nineteen views of the selected-menu layout as public final fields, passed in by
 * ActivitySelectedMenuBindingImpl. It declares no bound variables, so a rebind has nothing to
 * apply and the views change only through the fields.
 */
package com.elvalia.auto_blur_lib.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.elvalia.auto_blur_lib.ui.blur.controller.BackgroundView;
import com.elvalia.auto_blur_lib.ui.blur.controller.ForegroundView;
import com.google.android.material.card.MaterialCardView;

public abstract class ActivitySelectedMenuBinding extends ViewDataBinding {
  @NonNull
  public final View backButton;

  @NonNull
  public final View backgroundAdd;

  @NonNull
  public final View backgroundCancel;

  /**
   * Typed as BackgroundView, so its own methods are reachable without a cast; foregroundImage is
   * likewise a ForegroundView.
   */
  @NonNull
  public final BackgroundView backgroundImage;

  /**
   * A MaterialCardView rather than a plain View, so card properties such as stroke or elevation
   * can be set on it directly; the same holds for foregroundSelect.
   */
  @NonNull
  public final MaterialCardView backgroundSelect;

  @NonNull
  public final ProgressBar blurProgress;

  @NonNull
  public final View board;

  @NonNull
  public final View boardButton;

  @NonNull
  public final View boardImage;

  @NonNull
  public final View buttonPro;

  @NonNull
  public final View continueButton;

  @NonNull
  public final TextView continueButtonText;

  @NonNull
  public final View foregroundAdd;

  @NonNull
  public final View foregroundCancel;

  @NonNull
  public final ForegroundView foregroundImage;

  @NonNull
  public final MaterialCardView foregroundSelect;

  /**
   * Typed as ViewGroup, so child views can be added to it or removed from it.
   */
  @NonNull
  public final ViewGroup layoutExit;

  @NonNull
  public final View selectMenus;

  @NonNull
  public final View selectedHeader;

  /**
   * Stores the nineteen views in the fields of the same names. The parameters are positional, so
   * their order must match the order in which ActivitySelectedMenuBindingImpl finds the views by
   * id.
   */
  protected ActivitySelectedMenuBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      View backButton,
      View backgroundAdd,
      View backgroundCancel,
      BackgroundView backgroundImage,
      MaterialCardView backgroundSelect,
      ProgressBar blurProgress,
      View board,
      View boardButton,
      View boardImage,
      View buttonPro,
      View continueButton,
      TextView continueButtonText,
      View foregroundAdd,
      View foregroundCancel,
      ForegroundView foregroundImage,
      MaterialCardView foregroundSelect,
      ViewGroup layoutExit,
      View selectMenus,
      View selectedHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.backgroundAdd = backgroundAdd;
    this.backgroundCancel = backgroundCancel;
    this.backgroundImage = backgroundImage;
    this.backgroundSelect = backgroundSelect;
    this.blurProgress = blurProgress;
    this.board = board;
    this.boardButton = boardButton;
    this.boardImage = boardImage;
    this.buttonPro = buttonPro;
    this.continueButton = continueButton;
    this.continueButtonText = continueButtonText;
    this.foregroundAdd = foregroundAdd;
    this.foregroundCancel = foregroundCancel;
    this.foregroundImage = foregroundImage;
    this.foregroundSelect = foregroundSelect;
    this.layoutExit = layoutExit;
    this.selectMenus = selectMenus;
    this.selectedHeader = selectedHeader;
  }
}
