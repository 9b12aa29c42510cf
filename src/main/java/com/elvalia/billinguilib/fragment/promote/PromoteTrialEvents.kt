/*
 * Reports the trial promote's showing, close click and purchase click to the shared EventTracker.
 * Each goes out as a named event carrying the promote's id.
 */
package com.elvalia.billinguilib.fragment.promote

import analytics.events.api.Event
import analytics.events.api.EventTracker

object PromoteTrialEvents {

    fun sendShown(promoteId: String) {
        EventTracker.instance.track(Event.Builder().build("promote_trial_shown", promoteId))
    }

    fun sendCloseClicked(promoteId: String) {
        EventTracker.instance.track(Event.Builder().build("promote_trial_close_clicked", promoteId))
    }

    fun sendPurchaseClicked(promoteId: String) {
        EventTracker.instance.track(Event.Builder().build("promote_trial_purchase_clicked", promoteId))
    }
}
