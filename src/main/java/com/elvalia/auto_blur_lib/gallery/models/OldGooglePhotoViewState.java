/*
 * Holds a photo given by a plain String path together with its RawImageType. equals, hashCode and
 * toString use both fields. writeToParcel writes the type name and then the path, and
 * Creator.createFromParcel reads them back in that order.
 */
package com.elvalia.auto_blur_lib.gallery.models;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OldGooglePhotoViewState extends ImageViewState {
    public static final Parcelable.Creator CREATOR = new Creator();
    public RawImageType rawImageType;
    public String photoPath;

    /**
     * Default-argument bridge: bit 0 of mask replaces the given type with GALLERY, so mask 1 with
     * CAMERA gives GALLERY.
     */
    public OldGooglePhotoViewState(RawImageType rawImageType, String photoPath, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? RawImageType.GALLERY : rawImageType, photoPath);
    }

    public final String getPhotoPath() {
        return this.photoPath;
    }

    public RawImageType getRawImageType() {
        return this.rawImageType;
    }

    public OldGooglePhotoViewState(RawImageType rawImageType, String photoPath) {
        super(rawImageType, null);
        this.rawImageType = rawImageType;
        this.photoPath = photoPath;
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
        if (!(obj instanceof OldGooglePhotoViewState)) {
            return false;
        }
        OldGooglePhotoViewState oldGooglePhotoViewState = (OldGooglePhotoViewState) obj;
        return Intrinsics.areEqual(getRawImageType(), oldGooglePhotoViewState.getRawImageType()) && Intrinsics.areEqual(this.photoPath, oldGooglePhotoViewState.photoPath);
    }

    @Override
    public int hashCode() {
        RawImageType rawImageType = getRawImageType();
        int hashCode = (rawImageType != null ? rawImageType.hashCode() : 0) * 31;
        String path = this.photoPath;
        // With two fields the fold is typeHash*31 + pathHash, using 0 for null.
        return hashCode + (path != null ? path.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "OldGooglePhotoViewState(rawImageType=" + getRawImageType() + ", photoPath=" + this.photoPath + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The path is written as a String, so a null path survives the round trip; rawImageType
        // has to be non-null for name() to work.
        parcel.writeString(this.rawImageType.name());
        parcel.writeString(this.photoPath);
    }

    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Type name first, then path, matching writeToParcel; an unknown name makes
            // Enum.valueOf throw.
            return new OldGooglePhotoViewState(Enum.valueOf(RawImageType.class, in.readString()), in.readString());
        }

        @Override
        public final Object[] newArray(int size) {
            return new OldGooglePhotoViewState[size];
        }
    }
}
