// Stand-in for AdView of Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served here;
// only the members that the app calls. The ad services are not part of this build: every ad is a plain
// placeholder, a solid box with the word "Ad", and it reports itself loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(18);
        setBackgroundColor(0xFF607D8B);
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        adListener = null;
    }
}
