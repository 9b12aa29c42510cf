/*
 * Immutable value holder carrying two string ids and three integer settings, motion density,
 * motion alpha and blur level, as one unit.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.model

data class SaveAnalyticEventData(val spiralId: String,
                            val backgroundId: String,
                            val motionDensity: Int,
                            val motionAlpha: Int,
                            val blurLevel: Int)
