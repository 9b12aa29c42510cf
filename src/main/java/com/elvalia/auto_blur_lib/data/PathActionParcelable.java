/*
 * Stores one immutable path step: a type string, which ParcelablePath matches as "MOVE" or "LINE",
 * plus x and y coordinates. writeToParcel writes the type, then x, then y. The parcel constructor
 * reads them back in that same order, through the CREATOR that Parcel.readList uses. Equality and
 * hashing use all three fields, so lists of recorded actions compare by value.
 */
package com.elvalia.auto_blur_lib.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A move or line action
 */
public final class PathActionParcelable implements Parcelable {

    public static final class ActionCreator implements Parcelable.Creator<PathActionParcelable> {
        public ActionCreator() {
        }

        public ActionCreator(DefaultConstructorMarker marker) {
            this();
        }


        @Override // android.os.Parcelable.Creator
        public PathActionParcelable createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            // Reads type, x and y through the parcel constructor; the marker argument is ignored.
            return new PathActionParcelable(parcel, null);
        }

        @Override // android.os.Parcelable.Creator
        public PathActionParcelable[] newArray(int size) {
            return new PathActionParcelable[size];
        }
    }

    public final String getType() {
        return this.type;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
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
        if (!(obj instanceof PathActionParcelable)) {
            return false;
        }
        PathActionParcelable action = (PathActionParcelable) obj;
        if (!Intrinsics.areEqual(this.type, action.type)) {
            return false;
        }
        // Comparing boxed Floats with equals treats NaN as equal to NaN and 0.0 as different from
        // -0.0, which agrees with the floatToIntBits hash below.
        if (!Intrinsics.areEqual((Object) Float.valueOf(this.x), (Object) Float.valueOf(action.x))) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) Float.valueOf(this.y), (Object) Float.valueOf(action.y))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the three fields with multiplier 31, using the same bit patterns that
        // Float.equals compares, so equal actions always hash alike.
        return (this.type.hashCode() * 31 + Float.floatToIntBits(this.x)) * 31 + Float.floatToIntBits(this.y);
    }

    @Override
    public String toString() {
        return "PathActionParcelable(type=" + this.type + ", x=" + this.x + ", y=" + this.y + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // A null parcel is ignored; each write is guarded separately.
        if (parcel != null) {
            parcel.writeString(this.type);
        }
        if (parcel != null) {
            parcel.writeFloat(this.x);
        }
        if (parcel != null) {
            parcel.writeFloat(this.y);
        }
    }


    public PathActionParcelable(String type, float x, float y) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public final String type;
    public final float x;
    public final float y;

    public static final ActionCreator CREATOR = new ActionCreator(null);

    public PathActionParcelable(Parcel parcel) {
        // Java evaluates arguments left to right, so the two readFloat calls yield x and then y,
        // matching the write order. String.valueOf turns a null string into the text "null"
        // instead of failing the type check.
        this(String.valueOf(parcel.readString()), parcel.readFloat(), parcel.readFloat());
    }

    public PathActionParcelable(Parcel parcel, DefaultConstructorMarker marker) {
        this(parcel);
    }

}
