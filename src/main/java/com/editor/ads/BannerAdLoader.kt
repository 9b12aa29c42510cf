/*
 * Does all its work in the constructor: it replaces whatever the container held with a new ad view
 * and requests an ad. Only a successful load makes the container visible, and nothing here hides
 * it, so until then the container keeps whatever visibility its layout gave it.
 */
package com.editor.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/** Loads a banner into [container], which shows once the banner is loaded. */
class BannerAdLoader(activity: Activity, container: ViewGroup) {
    init {
        val adView = AdView(activity)
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                container.visibility = View.VISIBLE
            }
        })
        container.removeAllViews()
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }
}
