package com.editor.common.extensions

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import io.reactivex.disposables.Disposable

fun Context.showToast(@StringRes textRes: Int) {
    Toast.makeText(this, textRes, Toast.LENGTH_SHORT).show()
}

/** Disposes the receiver unless it is null or already disposed. */
fun Disposable?.safeDispose() {
    if (this != null && !isDisposed) {
        dispose()
    }
}
