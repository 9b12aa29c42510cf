/*
 * Turns a layout id into its binding object for the app module. layoutIds maps the resource id to
 * a small local number, and getDataBinder checks the root view's tag against that layout before it
 * builds the binding. collectDependencies lists the mappers of the library modules whose layouts
 * the app uses. Only dialog_picker_options is known here, and any other id gives null.
 */
package com.elvalia.photo_background_changer;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.auto_background.databinding.DialogPickerOptionsBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a local index that starts at 1. get returns 0 for an unknown id,
   * which the > 0 checks below read as a layout that isn't handled here.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(R.layout.dialog_picker_options, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // There are twelve mappers: the base adapters' mapper and one for each library module, which
    // fills the capacity given here exactly.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(12);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.elvalia.auto_blur_lib.DataBinderMapperImpl());
    result.add(new com.elvalia.android_core.DataBinderMapperImpl());
    result.add(new com.elvalia.billinglib.DataBinderMapperImpl());
    result.add(new com.elvalia.billinguilib.DataBinderMapperImpl());
    result.add(new com.elvalia.croppylib.DataBinderMapperImpl());
    result.add(new com.elvalia.deeplinklib.DataBinderMapperImpl());
    result.add(new com.elvalia.dialogslib.DataBinderMapperImpl());
    result.add(new com.elvalia.filterdatalib.DataBinderMapperImpl());
    result.add(new com.elvalia.imagefilterlib.DataBinderMapperImpl());
    result.add(new com.elvalia.imagesharelib.DataBinderMapperImpl());
    result.add(new com.elvalia.reviewlib.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // The tag names the layout and its variant, so a view with no tag can't be matched to any
        // binding.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must name this layout's default variant, the one ending in _0. Any other tag
          // on a view of this layout id throws instead of returning null.
          if ("layout/dialog_picker_options_0".equals(tag)) {
            return new DialogPickerOptionsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_picker_options is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * This overload is for a layout whose root is several views, and the first view carries the tag.
   * No such layout is mapped here, so after the tag check it returns null for every id.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
