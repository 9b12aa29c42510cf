/*
 * Sends one analytics event for each outcome of the sheet through the shared EventTracker
 * instance. For a picked action it adds the action's enum name as an extra value.
 */
package com.elvalia.dialogslib.actions

import analytics.events.api.Event
import analytics.events.api.EventTracker
import com.elvalia.dialogslib.continueediting.EditAction

object ContinueEditingEvents {

    fun sendActionEvent(editAction: EditAction) {
        // Sends the constant's name, so renaming an EditAction value changes what is recorded.
        EventTracker.instance.track(Event.Builder().build("continue_editing_action", editAction.name))
    }

    fun sendCancelEvent() {
        EventTracker.instance.track(Event.Builder().build("continue_editing_cancel"))
    }

    fun sendContinueEvent() {
        EventTracker.instance.track(Event.Builder().build("continue_editing_continue"))
    }
}
