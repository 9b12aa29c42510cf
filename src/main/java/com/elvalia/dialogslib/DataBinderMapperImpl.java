/*
 * Maps each of the six dialog layouts to its binding class for the data binding library. The
 * static table turns each layout resource id into a local number from 1 to 6. getDataBinder
 * switches on that number and, if the root view's tag names the same layout, constructs that
 * layout's binding. Layout ids not in the table give null, and collectDependencies adds the base
 * adapters mapper so that its bindings are looked up as well.
 */
package com.elvalia.dialogslib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.dialogslib.databinding.DialogBasicNativeAdActionBindingImpl;
import com.elvalia.dialogslib.databinding.DialogContinueEditingBindingImpl;
import com.elvalia.dialogslib.databinding.DialogProBindingImpl;
import com.elvalia.dialogslib.databinding.DialogPromoteFeatureBindingImpl;
import com.elvalia.dialogslib.databinding.DialogRewardedAdBindingImpl;
import com.elvalia.dialogslib.databinding.DialogUpdateAppBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Sized for the six entries below. An id that is not present reads back as 0.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(6);

  static {
    // Numbering starts at 1 because 0 is what SparseIntArray.get returns for an unknown id, which
    // the lookup treats as not found.
    layoutIds.put(R.layout.dialog_basic_native_ad_action, 1);
    layoutIds.put(R.layout.dialog_continue_editing, 2);
    layoutIds.put(R.layout.dialog_pro, 3);
    layoutIds.put(R.layout.dialog_promote_feature, 4);
    layoutIds.put(R.layout.dialog_rewarded_ad, 5);
    layoutIds.put(R.layout.dialog_update_app, 6);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // An id outside the table skips every check and returns null, leaving it to another mapper.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A view that was not inflated through data binding carries no tag, and that is treated as
        // an error rather than a miss.
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its own layout's tag. A match returns a new binding, and any other
      // tag throws, so a binding class is never built over a view from another layout.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/dialog_basic_native_ad_action_0".equals(tag)) {
            return new DialogBasicNativeAdActionBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_basic_native_ad_action is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/dialog_continue_editing_0".equals(tag)) {
            return new DialogContinueEditingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_continue_editing is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/dialog_pro_0".equals(tag)) {
            return new DialogProBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_pro is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/dialog_promote_feature_0".equals(tag)) {
            return new DialogPromoteFeatureBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_promote_feature is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/dialog_rewarded_ad_0".equals(tag)) {
            return new DialogRewardedAdBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_rewarded_ad is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/dialog_update_app_0".equals(tag)) {
            return new DialogUpdateAppBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_update_app is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked. No dialog layout here is bound from several roots,
      // so a known id with a tag still returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
