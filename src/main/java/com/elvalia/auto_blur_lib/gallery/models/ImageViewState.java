/*
 * Common base for the parcelable image view states; its constructors take a RawImageType but keep
 * nothing, so each subclass stores its own.
 */
package com.elvalia.auto_blur_lib.gallery.models;

import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ImageViewState implements Parcelable {
    public ImageViewState(RawImageType rawImageType) {
    }

    public ImageViewState(RawImageType rawImageType, DefaultConstructorMarker marker) {
        this(rawImageType);
    }
}
