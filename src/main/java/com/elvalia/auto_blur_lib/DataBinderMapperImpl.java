/*
 * Maps this module's layout resource ids to their generated binding classes and checks each root
 * view's tag before creating a binding. layoutIds turns a resource id into a local case number
 * from 1 to 9. An id it does not hold gives 0, and getDataBinder then returns null, so other
 * mappers such as those from collectDependencies can handle the layout. The overload that takes a
 * view array only checks the first view's tag and never builds a binding.
 */
package com.elvalia.auto_blur_lib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.auto_blur_lib.databinding.ActivityBlurBindingImpl;
import com.elvalia.auto_blur_lib.databinding.ActivitySelectedMenuBindingImpl;
import com.elvalia.auto_blur_lib.databinding.FragmentBlurEditBindingImpl;
import com.elvalia.auto_blur_lib.databinding.ItemBackgroundGalleryBindingImpl;
import com.elvalia.auto_blur_lib.databinding.ItemBackgroundImageBindingImpl;
import com.elvalia.auto_blur_lib.databinding.ItemBackgroundRemovalBindingImpl;
import com.elvalia.auto_blur_lib.databinding.LayoutBackgroundSelectionBindingImpl;
import com.elvalia.auto_blur_lib.databinding.LayoutBlurBindingImpl;
import com.elvalia.auto_blur_lib.databinding.ViewSegmentationControllerBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key; a capacity of
   * 9 fits the nine layouts registered below.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(9);

  static {
    layoutIds.put(R.layout.activity_blur, 1);
    layoutIds.put(R.layout.activity_selected_menu, 2);
    layoutIds.put(R.layout.fragment_blur_edit, 3);
    layoutIds.put(R.layout.item_background_gallery, 4);
    layoutIds.put(R.layout.item_background_image, 5);
    layoutIds.put(R.layout.item_background_removal, 6);
    layoutIds.put(R.layout.layout_background_selection, 7);
    layoutIds.put(R.layout.layout_blur, 8);
    layoutIds.put(R.layout.view_segmentation_controller, 9);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 10 fits the ten dependency mappers added below; each call creates new instances.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.elvalia.android_core.DataBinderMapperImpl());
    result.add(new com.elvalia.billinglib.DataBinderMapperImpl());
    result.add(new com.elvalia.billinguilib.DataBinderMapperImpl());
    result.add(new com.elvalia.croppylib.DataBinderMapperImpl());
    result.add(new com.elvalia.dialogslib.DataBinderMapperImpl());
    result.add(new com.elvalia.filterdatalib.DataBinderMapperImpl());
    result.add(new com.elvalia.imagefilterlib.DataBinderMapperImpl());
    result.add(new com.elvalia.imagesharelib.DataBinderMapperImpl());
    result.add(new com.elvalia.reviewlib.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // 0 here means the layout belongs to another module.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A generated binding needs the tag on the root view, so an untagged view throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with a single literal before it constructs the binding. Case
      // order does not matter because each local number appears only once.
      switch(localizedLayoutId) {
        case  1: {
          // Only the exact tag layout/activity_blur_0 is accepted; any other tag, such as
          // layout/activity_blur_1, throws IllegalArgumentException.
          if ("layout/activity_blur_0".equals(tag)) {
            return new ActivityBlurBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_blur is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_selected_menu_0".equals(tag)) {
            return new ActivitySelectedMenuBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_selected_menu is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/fragment_blur_edit_0".equals(tag)) {
            return new FragmentBlurEditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_blur_edit is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/item_background_gallery_0".equals(tag)) {
            return new ItemBackgroundGalleryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_background_gallery is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/item_background_image_0".equals(tag)) {
            return new ItemBackgroundImageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_background_image is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/item_background_removal_0".equals(tag)) {
            return new ItemBackgroundRemovalBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_background_removal is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/layout_background_selection_0".equals(tag)) {
            return new LayoutBackgroundSelectionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_background_selection is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/layout_blur_0".equals(tag)) {
            return new LayoutBlurBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_blur is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/view_segmentation_controller_0".equals(tag)) {
            return new ViewSegmentationControllerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_segmentation_controller is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids missing from layoutIds, because every mapped case either returns or
    // throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is checked. Even a tagged, known layout falls through to null, so this
      // overload never produces a binding.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
