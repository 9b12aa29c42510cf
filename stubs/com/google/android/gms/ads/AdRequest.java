// Stand-in for AdRequest of Google Mobile Ads (not served here): a request for an ad, with nothing to set.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
