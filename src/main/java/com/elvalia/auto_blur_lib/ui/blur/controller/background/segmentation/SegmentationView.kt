/*
 * A text tab whose state lives in two view flags. Activated marks the segmentation as running and
 * is switched by start and stop. Selected marks the background as chosen.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.segmentation

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The background segmentation's tab: selected while the background segmentation is chosen, activated while it runs. */
class SegmentationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun start() {
        isActivated = true
    }

    fun stop() {
        isActivated = false
    }

    /**
     * Clears activation first and then selection, leaving both flags false as at creation.
     */
    fun reset() {
        stop()
        isSelected = false
    }

    fun setBackgroundSelected(selected: Boolean) {
        isSelected = selected
    }

    fun selectBackground() = setBackgroundSelected(true)

    fun deselectBackground() = setBackgroundSelected(false)
}
