package app.crash.logging

import android.util.Log

/** Logs the exceptions that the app catches and goes on after (the crash-reporting service is not part of this build). */
object CrashLogger {
    private const val TAG = "CrashLogger"

    @JvmStatic
    fun logException(throwable: Throwable) {
        Log.e(TAG, "Non-fatal exception", throwable)
    }
}
