/*
 * Sends two fixed-name analytics events through the shared EventTracker instance: one when the
 * promotion is shown and one when its action is clicked.
 */
package com.elvalia.dialogslib.promotefeaturebottom

import analytics.events.api.Event
import analytics.events.api.EventTracker

object PromoteFeatureEvents {

    fun sendActionClicked() {
        EventTracker.instance.track(Event.Builder().build("promote_feature_action_clicked"))
    }

    fun sendShown() {
        EventTracker.instance.track(Event.Builder().build("promote_feature_shown"))
    }
}
