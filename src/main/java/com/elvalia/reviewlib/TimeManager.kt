package com.elvalia.reviewlib

import android.content.Context
import android.content.SharedPreferences
import core.lib.review.ReviewRequestData

/**
 * This class is responsible for keeping the logic
 * and saving the time about whether a review
 * should be requested or not.
 */
class TimeManager(context: Context) {

    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(REVIEW_LIB_SHARED, Context.MODE_PRIVATE)
    }

    /**
     * A single editor is reused for every save. Each apply() writes asynchronously.
     */
    private val editor: SharedPreferences.Editor by lazy {
        sharedPreferences.edit()
    }

    /**
     * This method determines whether a review should be requested or not.
     *
     * @param reviewRequestData the data to determine
     * @return true when the request interval has passed since the last saved time
     */
    fun shouldRequestReview(reviewRequestData: ReviewRequestData): Boolean {
        // A value of 0 means no time has been saved yet.
        val lastTimeChecked = sharedPreferences.getLong(LAST_TIME_CHECKED, 0)

        // If no time has been saved yet and the first request should be skipped,
        // save the time and return.
        if (lastTimeChecked == 0L && reviewRequestData.skipFirstRequest) {
            saveLastCheckedTime()
            return false
        }

        // With no saved time and no skip, 0 plus the interval is almost always in the past, so the
        // first request goes ahead. The check is strict, so reaching exactly the interval is not
        // enough.
        return lastTimeChecked + reviewRequestData.requestIntervalMillis < System.currentTimeMillis()
    }

    /**
     * Saves the last checked time to be compared next time
     * a review is requested.
     */
    fun saveLastCheckedTime() {
        editor.putLong(LAST_TIME_CHECKED, System.currentTimeMillis())
        editor.apply()
    }

    companion object {
        private const val REVIEW_LIB_SHARED = "REVIEW_LIB_SHARED"
        private const val LAST_TIME_CHECKED = "last_time_checked"
    }
}
