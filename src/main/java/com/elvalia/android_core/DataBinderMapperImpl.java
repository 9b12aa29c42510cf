package com.elvalia.android_core;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import c.l.d_2;
import c.l.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * This module maps no layouts of its own. Both lookups return null, and a() lists the mapper to
 * fall back on.
 */
public class DataBinderMapperImpl extends d_2 {
    /**
     * The array is empty, so get() returns 0 for every id and the tag checks below never throw.
     */
    public static final SparseIntArray layoutIdFlags = new SparseIntArray(0);

    @Override
    public List<d_2> a() {
        // Sized for the single base-adapters mapper it holds.
        ArrayList<d_2> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding b(e_2 bindingComponent, View view, int layoutId) {
        if (layoutIdFlags.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding c(e_2 bindingComponent, View[] view, int layoutId) {
        // A null or empty view array skips the tag check instead of failing on view[0].
        if (view != null && view.length != 0 && layoutIdFlags.get(layoutId) > 0 && view[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }
}
