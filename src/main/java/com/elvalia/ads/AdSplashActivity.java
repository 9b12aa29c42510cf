/*
 * Shows an untitled full-screen splash layout that finishes itself after delayMillis, with Back
 * ignored until then.
 */
package com.elvalia.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.elvalia.adlib.R;

public class AdSplashActivity extends Activity {

    public int delayMillis;
    /**
     * Static and mutable; it is copied at construction, so a change affects only activities
     * created afterwards.
     */
    public static int SPLASH_DELAY_MS = 800;

    public AdSplashActivity() {
        delayMillis = SPLASH_DELAY_MS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.interstitial_splash_screen);

        new Handler().postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },
            delayMillis);
    }

    /**
     * Back is ignored, so only the timer can end the splash.
     */
    @Override
    public void onBackPressed() {
        //empty body
    }
}
