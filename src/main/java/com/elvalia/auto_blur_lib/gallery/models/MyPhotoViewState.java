/*
 * Holds a gallery photo's RawImageType, content Uri and orientation. equals, hashCode and toString
 * cover all three fields. writeToParcel and Creator.createFromParcel use the same field order
 * (type name, Uri, orientation), which a round trip needs.
 */
package com.elvalia.auto_blur_lib.gallery.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MyPhotoViewState extends ImageViewState {
    public static final Parcelable.Creator CREATOR = new Creator();
    public RawImageType rawImageType;
    public Uri galleryPhotoUri;
    public int orientation;

    /**
     * Default-argument bridge: when bit 0 of mask is set, the given type is ignored and GALLERY is
     * used, so mask 1 with CAMERA still gives GALLERY; other bits have no effect.
     */
    public MyPhotoViewState(RawImageType rawImageType, Uri uri, int orientation, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? RawImageType.GALLERY : rawImageType, uri, orientation);
    }

    public final Uri getGalleryPhotoUri() {
        return this.galleryPhotoUri;
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public RawImageType getRawImageType() {
        return this.rawImageType;
    }

    public MyPhotoViewState(RawImageType rawImageType, Uri galleryPhotoUri, int orientation) {
        super(rawImageType, null);
        this.rawImageType = rawImageType;
        this.galleryPhotoUri = galleryPhotoUri;
        this.orientation = orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MyPhotoViewState)) {
            return false;
        }
        MyPhotoViewState myPhotoViewState = (MyPhotoViewState) obj;
        return Intrinsics.areEqual(getRawImageType(), myPhotoViewState.getRawImageType()) && Intrinsics.areEqual(this.galleryPhotoUri, myPhotoViewState.galleryPhotoUri) && this.orientation == myPhotoViewState.orientation;
    }

    @Override
    public int hashCode() {
        RawImageType rawImageType = getRawImageType();
        // Folds the fields with multiplier 31 as ((typeHash*31)+uriHash)*31+orientation, using 0
        // for a null field.
        int hashCode = (rawImageType != null ? rawImageType.hashCode() : 0) * 31;
        Uri uri = this.galleryPhotoUri;
        return ((hashCode + (uri != null ? uri.hashCode() : 0)) * 31) + this.orientation;
    }

    @Override
    public String toString() {
        return "MyPhotoViewState(rawImageType=" + getRawImageType() + ", galleryPhotoUri=" + this.galleryPhotoUri + ", orientation=" + this.orientation + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The type is written by enum name, so a null rawImageType throws here, and the reader
        // rebuilds it with Enum.valueOf.
        parcel.writeString(this.rawImageType.name());
        parcel.writeParcelable(this.galleryPhotoUri, flags);
        parcel.writeInt(this.orientation);
    }

    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Reads the fields in write order; the Uri is loaded with this class's class loader.
            return new MyPhotoViewState(Enum.valueOf(RawImageType.class, in.readString()), (Uri) in.readParcelable(MyPhotoViewState.class.getClassLoader()), in.readInt());
        }

        @Override
        public final Object[] newArray(int size) {
            return new MyPhotoViewState[size];
        }
    }
}
