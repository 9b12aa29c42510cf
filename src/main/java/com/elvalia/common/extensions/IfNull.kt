package com.elvalia.common.extensions

/** Runs [block] when the receiver is null. */
inline fun Any?.ifNull(block: () -> Unit) {
    if (this == null) {
        block()
    }
}
