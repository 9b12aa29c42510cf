/*
 * Holds two ad flags for an image filter screen as a Parcelable value: whether a banner shows and
 * whether a no-ads button is visible. The mask constructor fills in defaults, and the no-argument
 * constructor uses it, so a plain instance gets a banner and no button. Parcels carry each flag as
 * one byte, written and read in the same order.
 */
package com.elvalia.imagefilterlib;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FilterAdsConfig implements Parcelable {

    public final boolean showBanner;

    public FilterAdsConfig() {
        // Mask 3 sets both bits, so both false arguments are replaced: 3 & 1 gives showBanner
        // true, and 3 & 2 gives noAdsButtonVisible false.
        this(false, false, 3, null);
    }

    public FilterAdsConfig(boolean showBanner, boolean noAdsButtonVisible) {
        this.showBanner = showBanner;
        this.noAdsButtonVisible = noAdsButtonVisible;
    }

    // Each set bit in the mask replaces that argument with its default value.
    public FilterAdsConfig(boolean showBanner, boolean noAdsButtonVisible, int mask, DefaultConstructorMarker marker) {
        // Bit 1 stands for showBanner with default true, and bit 2 stands for noAdsButtonVisible
        // with default false; the marker is ignored.
        this((mask & 1) != 0 ? true : showBanner, (mask & 2) != 0 ? false : noAdsButtonVisible);
    }

    public final boolean getShowBanner() {
        return showBanner;
    }

    public final boolean noAdsButtonVisible;

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FilterAdsConfig)) return false;

        FilterAdsConfig that = (FilterAdsConfig) other;
        if (!(this.showBanner == that.showBanner)) return false;
        if (!(this.noAdsButtonVisible == that.noAdsButtonVisible)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;

        // Booleans count as 1 or 0, so showBanner true with the button hidden hashes to 31 * 1 + 0
        // = 31.
        result = 31 * result + (showBanner ? 1 : 0);
        result = 31 * result + (noAdsButtonVisible ? 1 : 0);

        return result;
    }

    @Override
    public String toString() {
        String result = "FilterAdsConfig(";

        result += "showBanner=" + showBanner;
        result += ", noAdsButtonVisible=" + noAdsButtonVisible;
        result += ")";

        return result;
    }

    public static final FilterAdsConfigCreator CREATOR = new FilterAdsConfigCreator(null);

    public FilterAdsConfig(Parcel parcel) {
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        this(/* showBanner = */ parcel.readByte() != 0 ? true : false,
                /* noAdsButtonVisible = */ parcel.readByte() != 0 ? true : false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeByte((byte) (showBanner ? 1 : 0));
        parcel.writeByte((byte) (noAdsButtonVisible ? 1 : 0));
    }
    public static final class FilterAdsConfigCreator implements Parcelable.Creator<FilterAdsConfig> {
        public FilterAdsConfigCreator() {}

        public FilterAdsConfigCreator(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public FilterAdsConfig createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new FilterAdsConfig(parcel);
        }

        @Override
        public FilterAdsConfig[] newArray(int size) {
            return new FilterAdsConfig[size];
        }
    }
}
