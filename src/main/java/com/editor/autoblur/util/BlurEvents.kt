/*
 * Builds each event with a fresh Event.Builder, because a builder keeps its parameters between
 * builds, and passes it to the shared EventTracker, which writes it to the log. Single-value
 * events put their value under the "value" key. Save events carry six named parameters in a fixed
 * order.
 */
package com.editor.autoblur.util

import analytics.events.api.Event
import analytics.events.api.EventTracker
import com.editor.autoblur.data.SaveEventData

/** The editor's analytics events. */
object BlurEvents {

    fun sendBackgroundSelectedEvent(backgroundId: String) = send(Event.Builder().build("blur_background_selected", backgroundId))

    /**
     * The flag is sent as the text "true" or "false".
     */
    fun sendEditCompletedEvent(edited: Boolean) = send(Event.Builder().build("blur_edit_completed", edited.toString()))

    fun sendFirstSaveEvent(data: SaveEventData) = send(saveEvent("blur_first_save", data))

    fun sendSaveEvent(data: SaveEventData) = send(saveEvent("blur_save", data))

    fun sendApplyClickedEvent() = send(Event.Builder().build("blur_apply_clicked"))

    fun sendEditClickedEvent() = send(Event.Builder().build("blur_edit_clicked"))

    fun sendShareHomeEvent() = send(Event.Builder().build("blur_share_home"))

    /**
     * The built event keeps the parameters in insertion order, so they are logged in this order;
     * path_type is the enum constant's name.
     */
    private fun saveEvent(name: String, data: SaveEventData) = Event.Builder()
        .addParam("background", data.backgroundId)
        .addParam("filter", data.filterId)
        .addParam("adjustment", data.adjustmentId)
        .addParam("effect", data.effectId)
        .addParam("blur_level", data.blurLevel)
        .addParam("path_type", data.pathType.name)
        .build(name)

    private fun send(event: Event) = EventTracker.instance.track(event)
}
