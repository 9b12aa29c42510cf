/*
 * Describes an app-update dialog through an UpdateType, icon and name resource IDs and an optional
 * description resource, and passes it between components as a Parcelable. Parcel writes go through
 * writeToParcel. Reads go through the creator, which calls the Parcel constructor. Both follow the
 * same order: the ordinal, two ints, then a tagged value. Equality and hash use all four fields.
 */
package com.elvalia.dialogslib.updateapp;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UpdateAppDialogConfig implements Parcelable {

    public final UpdateType updateType;
    public final int appIconRes;
    public final int appNameRes;
    /**
     * Unlike the other resource fields this one is nullable; null means no description is given,
     * and null survives parceling.
     */
    public final Integer descriptionRes;

    public UpdateAppDialogConfig(UpdateType updateType, int appIconRes, int appNameRes, Integer descriptionRes) {
        this.updateType = updateType;
        this.appIconRes = appIconRes;
        this.appNameRes = appNameRes;
        this.descriptionRes = descriptionRes;
    }

    public final int getAppIconRes() {
        return appIconRes;
    }

    public final int getAppNameRes() {
        return appNameRes;
    }

    public final Integer getDescriptionRes() {
        return descriptionRes;
    }

    public final UpdateType getUpdateType() {
        return updateType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UpdateAppDialogConfig)) return false;

        UpdateAppDialogConfig that = (UpdateAppDialogConfig) other;
        // Enum constants are singletons, so comparing references is enough here.
        if (!(this.updateType == that.updateType)) return false;
        if (!(this.appIconRes == that.appIconRes)) return false;
        if (!(this.appNameRes == that.appNameRes)) return false;
        if (!Intrinsics.areEqual(this.descriptionRes, that.descriptionRes)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;

        // updateType must be non-null here and in writeToParcel, because both dereference it.
        result = 31 * result + updateType.hashCode();
        result = 31 * result + appIconRes;
        result = 31 * result + appNameRes;
        result = 31 * result + (descriptionRes != null ? descriptionRes.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        String result = "UpdateAppDialogConfig(";

        result += "updateType=" + updateType;
        result += ", appIconRes=" + appIconRes;
        result += ", appNameRes=" + appNameRes;
        result += ", descriptionRes=" + descriptionRes;
        result += ")";

        return result;
    }

    public static final UpdateAppDialogConfigCreator CREATOR = new UpdateAppDialogConfigCreator(null);

    public UpdateAppDialogConfig(Parcel parcel) {
        // The type is restored by indexing values() with the stored ordinal, so ordinal 1 maps
        // back to the second declared constant. Reordering the UpdateType constants changes which
        // type comes back, and an ordinal outside the array throws.
        this(
                /* updateType = */ UpdateType.values()[parcel.readInt()],
                /* appIconRes = */ parcel.readInt(),
                /* appNameRes = */ parcel.readInt(),
                /* descriptionRes = */ toIntegerOrNull(parcel.readValue(int.class.getClassLoader())));
    }

    // A stored value that is not an Integer is read back as null.
    private static Integer toIntegerOrNull(Object value) {
        return value instanceof Integer ? (Integer) value : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Stores the ordinal, not the name; the Parcel constructor does the matching read.
        parcel.writeInt(updateType.ordinal());
        parcel.writeInt(appIconRes);
        parcel.writeInt(appNameRes);
        // writeValue tags the value's type, so a null description is written as null and an
        // Integer as an Integer, and readValue then restores either one.
        parcel.writeValue(descriptionRes);
    }
    public static final class UpdateAppDialogConfigCreator implements Parcelable.Creator<UpdateAppDialogConfig> {
        public UpdateAppDialogConfigCreator() {}

        /**
         * The marker argument is ignored; this overload only delegates to the no-argument
         * constructor.
         */
        public UpdateAppDialogConfigCreator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public UpdateAppDialogConfig createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new UpdateAppDialogConfig(parcel);
        }

        @Override
        public UpdateAppDialogConfig[] newArray(int size) {
            return new UpdateAppDialogConfig[size];
        }
    }
}
