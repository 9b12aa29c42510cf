/*
 * Opens the splash activity and loads an interstitial ad at the same time. Once the ad has loaded,
 * it waits the splash's delay and then shows the ad over the given activity.
 */
package com.elvalia.adlib

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.elvalia.ads.AdSplashActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/** The full-screen ad: a short splash first, then the ad over the activity. Callers skip it for pro users. */
object AdInterstitial {
    private const val AD_UNIT_ID = "interstitial"

    fun showInterstitial(activity: Activity) {
        activity.startActivity(Intent(activity, AdSplashActivity::class.java))
        InterstitialAd.load(activity, AD_UNIT_ID, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                // The delay runs on the main looper, so show() is called on the main thread, and a
                // finishing activity gets no ad.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!activity.isFinishing) {
                        interstitialAd.show(activity)
                    }
                }, AdSplashActivity.SPLASH_DELAY_MS.toLong())
            }
        })
    }
}
