/*
 * Carries five int values for a promoted-feature panel: two drawable resource IDs, two text
 * resource IDs and a button text color. The fields are final and public, set only in the
 * constructor, and compared field by field in equals and hashCode. The class travels as a
 * Parcelable. writeToParcel writes the five ints, and CREATOR reads them back in the same
 * positional order.
 */
package com.elvalia.dialogslib.promotefeaturebottom;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.parcelize.Parcelize;

@Parcelize
public final class PromoteFeatureItem implements Parcelable {

    /**
     * These are raw ints with no range check; zero or any other value is stored as given.
     */
    public final int promotionDrawableRes;
    public final int buttonBackgroundDrawableRes;
    public final int titleTextRes;
    public final int buttonTextRes;
    public final int buttonTextColor;

    public PromoteFeatureItem(int promotionDrawableRes, int buttonBackgroundDrawableRes,
            int titleTextRes, int buttonTextRes, int buttonTextColor) {
        this.promotionDrawableRes = promotionDrawableRes;
        this.buttonBackgroundDrawableRes = buttonBackgroundDrawableRes;
        this.titleTextRes = titleTextRes;
        this.buttonTextRes = buttonTextRes;
        this.buttonTextColor = buttonTextColor;
    }

    public final int getButtonBackgroundDrawableRes() {
        return buttonBackgroundDrawableRes;
    }

    public final int getButtonTextColor() {
        return buttonTextColor;
    }

    public final int getButtonTextRes() {
        return buttonTextRes;
    }

    public final int getPromotionDrawableRes() {
        return promotionDrawableRes;
    }

    public final int getTitleTextRes() {
        return titleTextRes;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PromoteFeatureItem)) return false;

        PromoteFeatureItem that = (PromoteFeatureItem) other;
        if (!(this.promotionDrawableRes == that.promotionDrawableRes)) return false;
        if (!(this.buttonBackgroundDrawableRes == that.buttonBackgroundDrawableRes)) return false;
        if (!(this.titleTextRes == that.titleTextRes)) return false;
        if (!(this.buttonTextRes == that.buttonTextRes)) return false;
        if (!(this.buttonTextColor == that.buttonTextColor)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the five ints with multiplier 31 in field order. For the values 1, 2, 3, 4 and 5
        // the running result is 1, 33, 1026, 31810, then 986115. Large resource IDs overflow and
        // wrap, which still keeps the hash consistent with equals.
        int result = 0;

        result = 31 * result + promotionDrawableRes;
        result = 31 * result + buttonBackgroundDrawableRes;
        result = 31 * result + titleTextRes;
        result = 31 * result + buttonTextRes;
        result = 31 * result + buttonTextColor;

        return result;
    }

    @Override
    public String toString() {
        String result = "PromoteFeatureItem(";

        result += "promotionDrawableRes=" + promotionDrawableRes;
        result += ", buttonBackgroundDrawableRes=" + buttonBackgroundDrawableRes;
        result += ", titleTextRes=" + titleTextRes;
        result += ", buttonTextRes=" + buttonTextRes;
        result += ", buttonTextColor=" + buttonTextColor;
        result += ")";

        return result;
    }

    public static final Parcelable.Creator<PromoteFeatureItem> CREATOR = new Parcelable.Creator<PromoteFeatureItem>() {
        @Override
        public final PromoteFeatureItem createFromParcel(Parcel parcel) {
            // Fields are read by position, so this order must match writeToParcel exactly;
            // swapping two reads would silently swap two resource IDs.
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new PromoteFeatureItem(
                    /* promotionDrawableRes = */ parcel.readInt(),
                    /* buttonBackgroundDrawableRes = */ parcel.readInt(),
                    /* titleTextRes = */ parcel.readInt(),
                    /* buttonTextRes = */ parcel.readInt(),
                    /* buttonTextColor = */ parcel.readInt()
            );
        }

        @Override
        public final PromoteFeatureItem[] newArray(int size) {
            // Returns an array of nulls of the requested length for the framework to fill.
            return new PromoteFeatureItem[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // The write order here defines the parcel layout that CREATOR reads.
        out.writeInt(this.promotionDrawableRes);
        out.writeInt(this.buttonBackgroundDrawableRes);
        out.writeInt(this.titleTextRes);
        out.writeInt(this.buttonTextRes);
        out.writeInt(this.buttonTextColor);
    }
}
