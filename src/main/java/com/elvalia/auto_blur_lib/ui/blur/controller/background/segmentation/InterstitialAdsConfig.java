/*
 * Holds four interstitial ad settings and moves them through an Android Parcel. writeToParcel
 * writes a byte, an int, a long and an int, and the Parcel constructor reads them back in that
 * same order, so the two must change together. CREATOR is what Android's Parcelable machinery uses
 * to rebuild single instances and arrays. equals, hashCode and toString all cover the same four
 * fields, and showInterstitial is the only field that can change after construction.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.segmentation;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class InterstitialAdsConfig implements Parcelable {
    /**
     * Parcelable requires a public static CREATOR; the null argument only selects the marker
     * constructor, which delegates to the no-argument one.
     */
    public static final InterstitialAdsConfigCreator CREATOR =
            new InterstitialAdsConfigCreator(null);
    public final int interstitialTimeout;
    public final long lastShowedTimeInMillis;
    public boolean showInterstitial;
    public final int showLimit;

    public InterstitialAdsConfig(Parcel parcel) {
        // Java evaluates arguments left to right, so the reads happen in the order writeToParcel
        // wrote them; any nonzero byte becomes true.
        this(parcel.readByte() != 0, parcel.readInt(), parcel.readLong(), parcel.readInt());
    }

    public InterstitialAdsConfig(boolean showInterstitial, int interstitialTimeout,
                                 long lastShowedTimeInMillis, int showLimit) {
        this.showInterstitial = showInterstitial;
        this.interstitialTimeout = interstitialTimeout;
        this.lastShowedTimeInMillis = lastShowedTimeInMillis;
        this.showLimit = showLimit;
    }

    @Override
    public int describeContents() {
        // Zero means no special contents, such as file descriptors, are written.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InterstitialAdsConfig)) {
            return false;
        }
        InterstitialAdsConfig interstitialAdsConfig = (InterstitialAdsConfig) other;
        return this.showInterstitial == interstitialAdsConfig.showInterstitial &&
                this.interstitialTimeout == interstitialAdsConfig.interstitialTimeout &&
                this.lastShowedTimeInMillis == interstitialAdsConfig.lastShowedTimeInMillis &&
                this.showLimit == interstitialAdsConfig.showLimit;
    }

    @Override
    public int hashCode() {
        int showInterstitialHash = this.showInterstitial ? 1 : 0;
        // Uses the usual 31-multiplier fold. For true, timeout 5, time 0 and limit 3 it gives
        // ((1*31+5)*31+0)*31+3 = 34599.
        return (((((showInterstitialHash * 31) + this.interstitialTimeout) * 31) +
                Long.hashCode(this.lastShowedTimeInMillis)) * 31) + this.showLimit;
    }

    @Override
    public String toString() {
        return "InterstitialAdsConfig(showInterstitial=" + this.showInterstitial +
                ", interstitialTimeout=" + this.interstitialTimeout +
                ", lastShowedTimeInMillis=" + this.lastShowedTimeInMillis +
                ", showLimit=" + this.showLimit + ')';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte(this.showInterstitial ? (byte) 1 : 0);
        parcel.writeInt(this.interstitialTimeout);
        parcel.writeLong(this.lastShowedTimeInMillis);
        parcel.writeInt(this.showLimit);
    }

    public static final class InterstitialAdsConfigCreator implements
            Parcelable.Creator<InterstitialAdsConfig> {
        public InterstitialAdsConfigCreator() {
        }

        public InterstitialAdsConfigCreator(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override
        public InterstitialAdsConfig createFromParcel(Parcel parcel) {
            return new InterstitialAdsConfig(parcel);
        }

        @Override
        public InterstitialAdsConfig[] newArray(int size) {
            return new InterstitialAdsConfig[size];
        }
    }
}
