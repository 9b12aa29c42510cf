/*
 * Routes lifecycle events to the wrapped NativeExitMainHelper, where only ON_RESUME reaches its
 * onResume and a logger, when present, decides whether the call may run.
 */
package com.elvalia.ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class NativeExitMainHelper_LifecycleAdapter implements GeneratedAdapter {
    public final NativeExitMainHelper helper;

    public NativeExitMainHelper_LifecycleAdapter(NativeExitMainHelper helper) {
        this.helper = helper;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger anyLogger) {
        boolean hasLogger = anyLogger != null;
        // The helper has no ON_ANY method, so the any-event pass has nothing to call.
        if (onAny) {
            return;
        }
        // approveCall("onResume", 1) lets the logger refuse a repeat call of the same method for
        // this event; with no logger the call always goes through.
        if (event == Lifecycle.Event.ON_RESUME && (!hasLogger || anyLogger.approveCall("onResume", 1))) {
            this.helper.onResume();
        }
    }
}
