/*
 * Holds the ad display settings: the banner flag, an optional interstitial config and the no-ads
 * button flag. It implements Parcelable by hand so it can be passed through a Parcel. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. Each boolean is stored
 * as one byte, and any nonzero byte reads back as true.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.premium;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvalia.auto_blur_lib.ui.blur.controller.background.segmentation.InterstitialAdsConfig;

data class SegmentationAdsConfig(
    val showBanner: Boolean = false,
    val interstitialAdsConfig: InterstitialAdsConfig? = InterstitialAdsConfig(false, 60, 0L, -1),
    val noAdsButtonVisible: Boolean = false
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable<InterstitialAdsConfig>(InterstitialAdsConfig::class.java.classLoader),
        parcel.readByte() != 0.toByte()
    )


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (showBanner) 1 else 0)
        parcel.writeParcelable(interstitialAdsConfig, flags)
        parcel.writeByte(if (noAdsButtonVisible) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SegmentationAdsConfig> {
        override fun createFromParcel(parcel: Parcel): SegmentationAdsConfig {
            return SegmentationAdsConfig(parcel)
        }

        override fun newArray(size: Int): Array<SegmentationAdsConfig?> {
            return arrayOfNulls(size)
        }
    }
}
