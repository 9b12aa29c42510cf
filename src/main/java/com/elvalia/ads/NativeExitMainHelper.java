/*
 * Loads the exit ad each time the observed lifecycle owner resumes, skipping it when the app is
 * pro; the public activity field is read on every resume and passed to both calls.
 */
package com.elvalia.ads;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.elvalia.adlib.ExitAdProvider;

import com.editor.pro.ProKt;

public class NativeExitMainHelper implements LifecycleObserver {
    public AppCompatActivity activity;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (!ProKt.isAppPro(activity)) {
            ExitAdProvider.loadAd(activity, -1);
        }
    }
}
