/*
 * Sends analytics events through the shared EventTracker instance. Each event is built from one
 * private name constant and a single string value, such as an id or a category name. The selection
 * methods each send exactly one event. sendSaveEvent splits one save into five separate events,
 * sent in a fixed order.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.model;

import analytics.events.api.Event;
import analytics.events.api.EventTracker;

object SegmentationEvents {

    /**
     * The event names are passed as the first argument of Event.Builder().build in this object,
     * ahead of the string value.
     */
    private const val KEY_EVENT_NAME_SEGMENTATION_CLICKED =
        "segmentation_tab_clicked"

    private const val KEY_EVENT_NAME_BACKGROUND_CATEGORY_CLICKED =
        "background_category_clicked"

    private const val KEY_EVENT_NAME_SPIRAL_CATEGORY_CLICKED =
        "spiral_category_clicked"

    private const val KEY_EVENT_NAME_BACKGROUND_ITEM_CLICKED =
        "background_item_clicked"

    private const val KEY_EVENT_NAME_SPIRAL_ITEM_CLICKED =
        "spiral_item_clicked"

    private const val KEY_SAVE_SPIRAL_ID =
        "save_spiral"

    private const val KEY_SAVE_BACKGROUND_ID =
        "save_background"

    private const val KEY_SAVE_BLUR_LEVEL =
        "save_blur_level"

    private const val KEY_SAVE_MOTION_DENSITY =
        "save_motion_density"

    private const val KEY_SAVE_MOTION_ALPHA =
        "save_motion_density"

    private const val KEY_APP_LEVEL_SAVE =
        "app_level_save"

    /**
     * The category name passes through unchanged as the event value, so an empty string is tracked
     * as-is.
     */
    fun sendBackgroundCategorySelectedEvent(categoryName: String) {
        EventTracker.instance.track(
            Event.Builder()
                .build(KEY_EVENT_NAME_BACKGROUND_CATEGORY_CLICKED, categoryName)
        )
    }

    fun sendBackgroundItemSelectedEvent(backgroundId: String) {
        EventTracker.instance.track(
            Event.Builder()
                .build(KEY_EVENT_NAME_BACKGROUND_ITEM_CLICKED, backgroundId)
        )
    }

    fun sendSpiralItemSelectedEvent(spiralId: String) {
        EventTracker.instance.track(
            Event.Builder()
                .build(KEY_EVENT_NAME_SPIRAL_ITEM_CLICKED, spiralId)
        )
    }

    fun sendSegmentationTabSelectedEvent(tabName: String) {
        EventTracker.instance.track(
            Event.Builder()
                .build(KEY_EVENT_NAME_SEGMENTATION_CLICKED, tabName)
        )
    }

    fun sendSpiralCategorySelectedEvent(categoryName: String) {
        EventTracker.instance.track(
            Event.Builder()
                .build(KEY_EVENT_NAME_SPIRAL_CATEGORY_CLICKED, categoryName)
        )
    }

    /**
     * Each field of the save data goes out as its own tracked event rather than one combined
     * event. The order is spiral id, background id, blur level, motion density, then motion alpha.
     * The last three values are converted with toString before sending.
     */
    fun sendSaveEvent(saveAnalyticEventData: SaveAnalyticEventData) {
        // The tracker instance is fetched once inside with(), so all five calls in this block go
        // to the same tracker.
        with(EventTracker.instance) {
            track(
                Event.Builder().build(
                    KEY_SAVE_SPIRAL_ID, saveAnalyticEventData.spiralId
                )
            )

            track(
                Event.Builder().build(
                    KEY_SAVE_BACKGROUND_ID, saveAnalyticEventData.backgroundId
                )
            )

            track(
                Event.Builder().build(
                    KEY_SAVE_BLUR_LEVEL, saveAnalyticEventData.blurLevel.toString()
                )
            )

            track(
                Event.Builder().build(
                    KEY_SAVE_MOTION_DENSITY, saveAnalyticEventData.motionDensity.toString()
                )
            )

            track(
                Event.Builder().build(
                    KEY_SAVE_MOTION_ALPHA, saveAnalyticEventData.motionAlpha.toString()
                )
            )
        }
    }
}
