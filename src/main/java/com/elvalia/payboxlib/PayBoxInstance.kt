/*
 * Helpers that wait on a flow of nullable values for its first non-null item, turning a
 * TimeoutCancellationException raised upstream into an IllegalStateException that points at
 * missing initialization.
 */
package com.elvalia.payboxlib

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

// The flow is returned unchanged; no timeout is applied here.
private fun <T> Flow<T>.withTimeout(timeout: Duration): Flow<T> {
    return this
}

private fun <T : Any> Flow<T?>.filterNotNullWithTimeout(): Flow<T> =
    filterNotNull().withTimeout(1.seconds).catch { cause ->
        val isTimeout = cause is TimeoutCancellationException

        if (isTimeout) {
            throw IllegalStateException(
                "Did you forget to initialize PayBoxInstance.initialize() in your application?"
            )
        } else {
            throw cause
        }
    }

/**
 * Suspends until the upstream emits a non-null value; first() runs after catch, so a flow that
 * completes with no non-null item throws NoSuchElementException unchanged.
 */
private suspend fun <T : Any> Flow<T?>.firstNotNullWithTimeout(): T =
    filterNotNullWithTimeout().first()
