/*
 * Hooks this module into data binding's mapper chain. Both getDataBinder overloads only run a tag
 * check and return null, so a binding for any layout has to come from the mapper listed in
 * collectDependencies().
 */
package com.elvalia.android_core;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * This module maps no layouts of its own. Both lookups return null, and collectDependencies() lists the mapper to
 * fall back on.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps layout ids to flags. get() returns 0 for an id with no entry, so while the array is
     * empty neither tag check can throw.
     */
    public static final SparseIntArray layoutIdFlags = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutIdFlags.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        // A null or empty array skips the check; otherwise only the first view's tag is examined.
        if (view != null && view.length != 0 && layoutIdFlags.get(layoutId) > 0 && view[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }
}
