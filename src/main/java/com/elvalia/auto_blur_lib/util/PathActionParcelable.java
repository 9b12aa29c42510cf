/*
 * Holds one recorded path step: a type string and an x, y point, written to a Parcel as the string
 * followed by the two floats and read back in that order. Fields are final, and equals and
 * hashCode both treat the floats by their bit patterns, so the two stay consistent.
 */
package com.elvalia.auto_blur_lib.util;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PathActionParcelable implements Parcelable {

    /**
     * ParcelablePath stores "MOVE" or "LINE" here and replays only those two values.
     */
    public final String type;

    public final float x;

    public final float y;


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
    public void writeToParcel(Parcel parcel, int flags) {
        // With a null parcel nothing is written.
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
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public static final PathActionParcelableCreator CREATOR = new PathActionParcelableCreator(null);
    public static final class PathActionParcelableCreator implements Parcelable.Creator<PathActionParcelable> {
        public PathActionParcelableCreator() {
        }

        public PathActionParcelableCreator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public PathActionParcelable createFromParcel(Parcel parcel) {
            return new PathActionParcelable(parcel, null);
        }

        @Override
        public PathActionParcelable[] newArray(int size) {
            return new PathActionParcelable[size];
        }
    }

    public PathActionParcelable(Parcel parcel, DefaultConstructorMarker marker) {
        this(parcel);
    }

    public PathActionParcelable(Parcel parcel) {
        // Java evaluates arguments left to right, so the reads run string, x, y, matching
        // writeToParcel. String.valueOf turns a null string into "null", a type that
        // ParcelablePath's replay skips.
        this(String.valueOf(parcel.readString()), parcel.readFloat(), parcel.readFloat());
    }


    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PathActionParcelable) {
                PathActionParcelable pathActionParcelable = (PathActionParcelable) other;
                // Float.compare makes NaN equal to NaN and 0.0 differ from -0.0, unlike ==.
                if (Intrinsics.areEqual(this.type, pathActionParcelable.type) && Float.compare(this.x, pathActionParcelable.x) == 0) {
                    if (Float.compare(this.y, pathActionParcelable.y) == 0) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String type = this.type;
        // Computed as (typeHash * 31 + xBits) * 31 + yBits, with a null type counted as 0.
        return ((((type != null ? type.hashCode() : 0) * 31) + Float.floatToIntBits(this.x)) * 31) + Float.floatToIntBits(this.y);
    }

    @Override
    public String toString() {
        return "PathActionParcelable(type=" + this.type + ", x=" + this.x + ", y=" + this.y + ")";
    }

}
