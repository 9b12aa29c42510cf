package core.lib.review

/**
 * What decides whether a review is requested: skip the very first request, and the time that
 * must pass between two requests.
 */
data class ReviewRequestData(
    val skipFirstRequest: Boolean,
    val requestIntervalMillis: Long
)
