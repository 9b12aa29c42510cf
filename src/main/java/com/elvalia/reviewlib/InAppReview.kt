/*
 * Decides whether to ask for a Play in-app review, then runs the two-step Play flow: it requests
 * review info and, if that succeeds, launches the review on the held activity. TimeManager's
 * interval check gates the start, and TimeManager records the time only after a successful launch.
 * Outcomes go to one optional listener: EARLY_RETURN when the check declines, FAILURE when the
 * request or the launch fails, and COMPLETE after a successful flow. Set the listener before
 * calling requestReview to receive these outcomes.
 */
package com.elvalia.reviewlib

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import core.lib.review.ReviewRequestData

class InAppReview(private val activity: Activity) {

    /**
     * Created on first use from the application context, not from the activity itself.
     */
    private val reviewManager: ReviewManager by lazy {
        ReviewManagerFactory.create(activity.applicationContext)
    }

    private val timeManager: TimeManager by lazy {
        TimeManager(activity)
    }

    /**
     * Stays null until setOnReviewResultListener is called, and outcomes reported before then are
     * dropped.
     */
    private var reviewResultListener: ((ReviewResult) -> Unit)? = null

    fun requestReview(reviewRequestData: ReviewRequestData) {
        // On the very first check with skipFirstRequest set, shouldRequestReview saves the current
        // time and returns false, so that first call reports EARLY_RETURN and starts the interval.
        if (!timeManager.shouldRequestReview(reviewRequestData)) {
            reviewResultListener?.invoke(ReviewResult.EARLY_RETURN)
            return
        }

        val request = reviewManager.requestReviewFlow()

        request.addOnCompleteListener { task ->
            onReviewInfoRequested(task)
        }

        request.addOnFailureListener { exception ->
            onReviewFlowFailure(exception)
        }
    }

    private fun onReviewInfoRequested(task: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            val reviewInfo = task.result
            // The launch uses the ReviewInfo returned by this request, with the activity that
            // hosts the review UI.
            val flow = reviewManager.launchReviewFlow(activity, reviewInfo)

            // A failed launch reports FAILURE from the failure listener; the complete listener
            // then does nothing.
            flow.addOnCompleteListener {
                onReviewFlowComplete(it)
            }
            flow.addOnFailureListener {
                onReviewInfoFailure(it)
            }
        } else {
            reviewResultListener?.invoke(ReviewResult.FAILURE)
        }
    }

    private fun onReviewFlowComplete(task: Task<Void>) {
        // The time is saved only after the flow completes, so failed attempts do not postpone the
        // next request; a failed launch is reported by the failure listener alone.
        if (!task.isSuccessful) return
        timeManager.saveLastCheckedTime()
        reviewResultListener?.invoke(ReviewResult.COMPLETE)
    }

    private fun onReviewInfoFailure(exception: Exception) {
        reviewResultListener?.invoke(ReviewResult.FAILURE)
    }

    private fun onReviewFlowFailure(exception: Exception) {
        reviewResultListener?.invoke(ReviewResult.FAILURE)
    }

    fun setOnReviewResultListener(onReviewResultListener: (ReviewResult) -> Unit) {
        reviewResultListener = onReviewResultListener
    }
}
