/*
 * Keeps at most one banner view per activity in a weak map, so an entry goes away with its
 * activity. Loading again removes and destroys the old view first.
 */
package com.elvalia.adlib

import android.app.Activity
import android.view.ViewGroup
import com.elvalia.adlib.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import java.util.WeakHashMap

/** The native ad of an activity's exit panel (its container R.id.exitAdFrame), one per activity. */
object ExitAdProvider {
    private val ads = WeakHashMap<Activity, AdView>()

    @JvmStatic
    fun loadAd(activity: Activity, adLayoutId: Int) {
        // If the activity's layout has no exit frame, nothing is loaded and any earlier ad stays
        // in place.
        val container = activity.findViewById<ViewGroup>(R.id.exitAdFrame) ?: return
        removeAd(activity)
        val adView = AdView(activity).apply { loadAd(AdRequest.Builder().build()) }
        ads[activity] = adView
        container.addView(adView)
    }

    fun refreshAd(activity: Activity) = loadAd(activity, -1)

    fun removeAd(activity: Activity) {
        ads.remove(activity)?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
    }
}
