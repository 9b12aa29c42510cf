package com.editor.autoblur.util

import android.graphics.Bitmap

/**
 * Runs [block] with [value] when the value can be used: it is not null and, for a bitmap, not
 * recycled.
 */
fun <T> runIfNotNull(value: T?, block: (T) -> Unit) {
    if (value != null && !(value is Bitmap && value.isRecycled)) {
        block(value)
    }
}

/** [runIfNotNull] on the receiver. */
@JvmName("runIfNotNullOnReceiver")
fun <T> T?.runIfNotNull(block: (T) -> Unit) = runIfNotNull(this, block)
