/*
 * Holds fifteen views of the blur edit fragment as public final fields, stored in the order
 * FragmentBlurEditBindingImpl passes them. There are no bound variables, so the fields are the
 * binding's whole content.
 */
package com.elvalia.auto_blur_lib.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.elvalia.auto_blur_lib.ui.blur.controller.CustomSeekBar;
import com.elvalia.auto_blur_lib.ui.blur.controller.SegmentEditView;

public abstract class FragmentBlurEditBinding extends ViewDataBinding {
  @NonNull
  public final View brushToggle;

  /**
   * Typed as ImageView, unlike the plain View fields, so its drawable can be set directly;
   * eraserToggleIcon, imageRedo, imageUndo and itemVolumeIvEye are ImageViews too.
   */
  @NonNull
  public final ImageView brushToggleIcon;

  @NonNull
  public final View buttonClose;

  @NonNull
  public final View buttonItemVolumeRemove;

  @NonNull
  public final View buttonItemVolumeSave;

  @NonNull
  public final View buttonRedo;

  @NonNull
  public final View buttonUndo;

  /**
   * Typed as SegmentEditView, so its own methods are reachable without a cast; seekBarSize is
   * likewise a CustomSeekBar.
   */
  @NonNull
  public final SegmentEditView editView;

  @NonNull
  public final ImageView eraserToggleIcon;

  @NonNull
  public final ImageView imageRedo;

  @NonNull
  public final ImageView imageUndo;

  @NonNull
  public final View itemVolumeCvEraser;

  @NonNull
  public final View itemVolumeEye;

  @NonNull
  public final ImageView itemVolumeIvEye;

  @NonNull
  public final CustomSeekBar seekBarSize;

  /**
   * Stores the fifteen views in the fields of the same names. The parameters are positional, so
   * their order must match the order in which FragmentBlurEditBindingImpl passes the views.
   */
  protected FragmentBlurEditBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount,
      View brushToggle,
      ImageView brushToggleIcon,
      View buttonClose,
      View buttonItemVolumeRemove,
      View buttonItemVolumeSave,
      View buttonRedo,
      View buttonUndo,
      SegmentEditView editView,
      ImageView eraserToggleIcon,
      ImageView imageRedo,
      ImageView imageUndo,
      View itemVolumeCvEraser,
      View itemVolumeEye,
      ImageView itemVolumeIvEye,
      CustomSeekBar seekBarSize) {
    // The local field count goes to ViewDataBinding unchanged; FragmentBlurEditBindingImpl passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.brushToggle = brushToggle;
    this.brushToggleIcon = brushToggleIcon;
    this.buttonClose = buttonClose;
    this.buttonItemVolumeRemove = buttonItemVolumeRemove;
    this.buttonItemVolumeSave = buttonItemVolumeSave;
    this.buttonRedo = buttonRedo;
    this.buttonUndo = buttonUndo;
    this.editView = editView;
    this.eraserToggleIcon = eraserToggleIcon;
    this.imageRedo = imageRedo;
    this.imageUndo = imageUndo;
    this.itemVolumeCvEraser = itemVolumeCvEraser;
    this.itemVolumeEye = itemVolumeEye;
    this.itemVolumeIvEye = itemVolumeIvEye;
    this.seekBarSize = seekBarSize;
  }
}
