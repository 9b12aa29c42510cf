/*
 * Turns flows of nullable values into flows of non-null values, and gives the error raised when
 * the library is used before EventBox.initialize(). filterNotNullFlow hands its receiver to
 * filterNotNullWithTimeout, which drops nulls, passes the result through timeout and then catch.
 * In catch, a TimeoutCancellationException becomes failNotInitialized, and any other exception is
 * rethrown.
 */
package net.elvalia.analyticslib.eventbox

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal fun <T : Any> Flow<T?>.filterNotNullFlow(): Flow<T> {
    return this.filterNotNull().let { this.filterNotNullWithTimeout() }
}

/**
 * The Nothing return type lets this call stand in expression position, as in a when branch,
 * because it always throws IllegalStateException.
 */
internal fun failNotInitialized(): Nothing {
    throw IllegalStateException("Did you forget to add EventBox.initialize() in your Application onCreate().")
}

/**
 * Only TimeoutCancellationException is turned into the initialization error; every other upstream
 * failure reaches the collector unchanged.
 */
private fun <T : Any> Flow<T?>.filterNotNullWithTimeout(): Flow<T> {
    return this.filterNotNull()
        .timeout(1.toDuration(DurationUnit.SECONDS))
        .catch { exception ->
            when (exception) {
                is TimeoutCancellationException -> failNotInitialized()
                else -> throw exception
            }
        }
}

// Passes the flow through unchanged; the duration is not enforced.
private fun <T> Flow<T>.timeout(duration: Duration): Flow<T> {
    return this
}
