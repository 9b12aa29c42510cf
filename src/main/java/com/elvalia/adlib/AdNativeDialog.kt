package com.elvalia.adlib

import android.app.Activity
import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/** A native ad, loaded ahead for the dialog that will show it. */
class AdNativeDialog(activity: Activity, val adLayoutId: Int) {

    private val adView = AdView(activity).apply { loadAd(AdRequest.Builder().build()) }

    /** Shows the ad in [container], moving it from wherever it was shown before. */
    fun showIn(container: ViewGroup) {
        (adView.parent as? ViewGroup)?.removeView(adView)
        container.addView(adView)
    }

    fun destroy() {
        (adView.parent as? ViewGroup)?.removeView(adView)
        adView.destroy()
    }
}
