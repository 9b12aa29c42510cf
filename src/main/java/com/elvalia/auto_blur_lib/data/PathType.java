/*
 * Enumerates path categories, each with a lowercase string key from getType, and passes them
 * through a Parcel by constant name. writeToParcel writes name(), and TypeCreator rebuilds the
 * constant with valueOf. Renaming a constant therefore breaks reading data written under the old
 * name, while changing the key string does not.
 */
package com.elvalia.auto_blur_lib.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public enum PathType implements Parcelable {
    BACKGROUND("background"),
    PHOTO_MIXER_BACKGROUND("photomixer_bg"),
    PHOTO_MIXER_FOREGROUND("photomixer_fg"),
    PHOTO_MIXER("photomixer");


    public static final class TypeCreator implements Creator<PathType> {
        @Override
        public PathType createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for a null one.
            return PathType.valueOf(parcel.readString());
        }

        @Override
        public PathType[] newArray(int size) {
            return new PathType[size];
        }
    }

    public static final PathType[] allTypes() {
        return new PathType[]{BACKGROUND, PHOTO_MIXER_BACKGROUND, PHOTO_MIXER_FOREGROUND, PHOTO_MIXER};
    }

    public final String getType() {
        return this.type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        Intrinsics.checkParameterIsNotNull(out, "out");
        out.writeString(name());
    }

    private PathType(String type) {
        this.type = type;
    }

    private final String type;

    public static final Parcelable.Creator<PathType> CREATOR = new TypeCreator();
}
