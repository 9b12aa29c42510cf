// Stand-in for AdListener of Google Mobile Ads (not served here): what an ad reports.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
