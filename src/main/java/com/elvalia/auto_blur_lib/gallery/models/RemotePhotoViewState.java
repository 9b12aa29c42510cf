/*
 * Holds a photo reached through a remote Uri together with its RawImageType. equals and hashCode
 * combine both fields, and the parcel holds the type name followed by the Uri, in the order
 * Creator.createFromParcel reads them.
 */
package com.elvalia.auto_blur_lib.gallery.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RemotePhotoViewState extends ImageViewState {
    public static final Parcelable.Creator CREATOR = new Creator();
    public RawImageType rawImageType;
    public Uri remotePhotoUri;

    /**
     * Default-argument bridge: bit 0 of mask swaps in GALLERY for the given type, so mask 1 with
     * CAMERA gives GALLERY.
     */
    public RemotePhotoViewState(RawImageType rawImageType, Uri uri, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? RawImageType.GALLERY : rawImageType, uri);
    }

    public RawImageType getRawImageType() {
        return this.rawImageType;
    }

    public final Uri getRemotePhotoUri() {
        return this.remotePhotoUri;
    }

    public RemotePhotoViewState(RawImageType rawImageType, Uri remotePhotoUri) {
        super(rawImageType, null);
        this.rawImageType = rawImageType;
        this.remotePhotoUri = remotePhotoUri;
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
        if (!(obj instanceof RemotePhotoViewState)) {
            return false;
        }
        RemotePhotoViewState remotePhotoViewState = (RemotePhotoViewState) obj;
        return Intrinsics.areEqual(getRawImageType(), remotePhotoViewState.getRawImageType()) && Intrinsics.areEqual(this.remotePhotoUri, remotePhotoViewState.remotePhotoUri);
    }

    @Override
    public int hashCode() {
        RawImageType rawImageType = getRawImageType();
        int hashCode = (rawImageType != null ? rawImageType.hashCode() : 0) * 31;
        Uri uri = this.remotePhotoUri;
        // Two fields, so the result is typeHash*31 + uriHash, with 0 standing for a null field.
        return hashCode + (uri != null ? uri.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "RemotePhotoViewState(rawImageType=" + getRawImageType() + ", remotePhotoUri=" + this.remotePhotoUri + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.rawImageType.name());
        // rawImageType must be non-null here because name() is called on it; the Uri goes in as a
        // Parcelable.
        parcel.writeParcelable(this.remotePhotoUri, flags);
    }

    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Reads the type name and then the Uri with this class's loader, in write order; an
            // unknown name makes Enum.valueOf throw.
            return new RemotePhotoViewState(Enum.valueOf(RawImageType.class, in.readString()), (Uri) in.readParcelable(RemotePhotoViewState.class.getClassLoader()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new RemotePhotoViewState[size];
        }
    }
}
