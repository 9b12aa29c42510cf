/*
 * Declares the blur screen's views as public final fields, plus three nullable view-state
 * variables. ActivityBlurBindingImpl passes the views in through the constructor and implements
 * the abstract setters: each one stores its state in the protected field and requests a rebind.
 * The getters only return that field, so each gives null until its setter has run.
 */
package com.elvalia.auto_blur_lib.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.editor.autoblur.ui.MainViewState;
import com.editor.autoblur.ui.blur.BlurApplyViewState;
import com.editor.autoblur.ui.blur.controller.background.segmentation.SegmentationViewState;
import com.elvalia.auto_blur_lib.ui.blur.controller.BlurView;
import com.elvalia.auto_blur_lib.ui.blur.controller.background.gesture.OnboardingGestureView;
import com.elvalia.auto_blur_lib.ui.blur.controller.background.segmentation.SegmentationControllerView;

public abstract class ActivityBlurBinding extends ViewDataBinding {
  @NonNull
  public final View backButton;

  @NonNull
  public final SegmentationControllerView backgroundSelectionContainer;

  @NonNull
  public final BlurView blurImage;

  @NonNull
  public final TextView blurIntensityText;

  @NonNull
  public final View dialogShower;

  @NonNull
  public final View doneButton;

  @NonNull
  public final View editButton;

  @NonNull
  public final FrameLayout nativeAdFrame;

  @NonNull
  public final OnboardingGestureView onBoardingView;

  @NonNull
  public final View proBadgeImage;

  @NonNull
  public final View proButton;

  @NonNull
  public final TextView proInfoText;

  @NonNull
  public final ProgressBar saveProgressBar;

  @NonNull
  public final SeekBar seekBar;

  /**
   * Set by setSegmentationViewState; on a rebind it starts or stops segmentation in
   * backgroundSelectionContainer.
   */
  @Nullable
  protected SegmentationViewState mSegmentationViewState;

  /**
   * Set by setViewState; while its resource is non-null, its loading flag decides whether
   * saveProgressBar is shown.
   */
  @Nullable
  protected BlurApplyViewState mViewState;

  /**
   * Set by setMainViewState; its loading flag shows or hides the main progress view, which is not
   * one of the public fields.
   */
  @Nullable
  protected MainViewState mMainViewState;

  /**
   * Stores each view argument in the field of the same name. The parameters are positional and
   * follow the order in which ActivityBlurBindingImpl passes the views it finds by id, so adding a
   * view means changing both lists together.
   */
  protected ActivityBlurBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      View backButton,
      SegmentationControllerView backgroundSelectionContainer,
      BlurView blurImage,
      TextView blurIntensityText,
      View dialogShower,
      View doneButton,
      View editButton,
      FrameLayout nativeAdFrame,
      OnboardingGestureView onBoardingView,
      View proBadgeImage,
      View proButton,
      TextView proInfoText,
      ProgressBar saveProgressBar,
      SeekBar seekBar) {
    // The local field count is passed through untouched; ActivityBlurBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.backgroundSelectionContainer = backgroundSelectionContainer;
    this.blurImage = blurImage;
    this.blurIntensityText = blurIntensityText;
    this.dialogShower = dialogShower;
    this.doneButton = doneButton;
    this.editButton = editButton;
    this.nativeAdFrame = nativeAdFrame;
    this.onBoardingView = onBoardingView;
    this.proBadgeImage = proBadgeImage;
    this.proButton = proButton;
    this.proInfoText = proInfoText;
    this.saveProgressBar = saveProgressBar;
    this.seekBar = seekBar;
  }

  public abstract void setSegmentationViewState(@Nullable SegmentationViewState segmentationViewState);

  @Nullable
  public SegmentationViewState getSegmentationViewState() {
    return mSegmentationViewState;
  }

  public abstract void setViewState(@Nullable BlurApplyViewState viewState);

  @Nullable
  public BlurApplyViewState getViewState() {
    return mViewState;
  }

  public abstract void setMainViewState(@Nullable MainViewState mainViewState);

  @Nullable
  public MainViewState getMainViewState() {
    return mMainViewState;
  }
}
