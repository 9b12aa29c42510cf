/*
 * Finds the blur screen's views under the root by id and binds the three view states to them. Each
 * setter stores its state and requests a rebind. executeBindings then reads all three states
 * again, so a change to one state also reapplies the other two.
 */
package com.elvalia.auto_blur_lib.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.editor.autoblur.ui.MainViewState;
import com.editor.autoblur.ui.blur.BlurApplyViewState;
import com.editor.autoblur.ui.blur.controller.background.segmentation.SegmentationViewState;
import com.elvalia.auto_blur_lib.R;

public class ActivityBlurBindingImpl extends ActivityBlurBinding {
  @NonNull
  private final View mboundViewMainProgress;

  public ActivityBlurBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        root.findViewById(R.id.backButton),
        root.findViewById(R.id.backgroundSelectionContainer),
        root.findViewById(R.id.blurImage),
        root.findViewById(R.id.blurIntensityText),
        root.findViewById(R.id.dialogShower),
        root.findViewById(R.id.doneButton),
        root.findViewById(R.id.editButton),
        root.findViewById(R.id.nativeAdFrame),
        root.findViewById(R.id.onBoardingView),
        root.findViewById(R.id.proBadgeImage),
        root.findViewById(R.id.proButton),
        root.findViewById(R.id.proInfoText),
        root.findViewById(R.id.saveProgressBar),
        root.findViewById(R.id.seekBar));
    // The main progress view is kept in a private field, because only MainViewState's loading flag
    // drives it.
    this.mboundViewMainProgress = root.findViewById(R.id.mainProgress);
  }

  @Override
  public void setSegmentationViewState(@Nullable SegmentationViewState segmentationViewState) {
    this.mSegmentationViewState = segmentationViewState;
    requestRebind();
  }

  @Override
  public void setViewState(@Nullable BlurApplyViewState viewState) {
    this.mViewState = viewState;
    requestRebind();
  }

  @Override
  public void setMainViewState(@Nullable MainViewState mainViewState) {
    this.mMainViewState = mainViewState;
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Each state is read into a local once. A null state skips its block, so its views keep
    // whatever they showed last.
    SegmentationViewState segmentation = mSegmentationViewState;
    if (segmentation != null) {
      if (segmentation.isSegmenting()) {
        backgroundSelectionContainer.startSegmentation();
      } else {
        backgroundSelectionContainer.stopSegmentation();
      }
    }
    BlurApplyViewState apply = mViewState;
    // While the resource is null, the progress bar keeps its last visibility, even if isLoading
    // has changed.
    if (apply != null && apply.getResource() != null) {
      saveProgressBar.setVisibility(apply.isLoading() ? View.VISIBLE : View.GONE);
    }
    MainViewState main = mMainViewState;
    if (main != null) {
      // GONE rather than INVISIBLE, so the hidden view takes no layout space.
      mboundViewMainProgress.setVisibility(main.isLoading() ? View.VISIBLE : View.GONE);
    }
  }
}
