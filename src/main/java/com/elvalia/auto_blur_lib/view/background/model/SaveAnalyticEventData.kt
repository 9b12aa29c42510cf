/*
 * Groups spiral and background ids with integer motion density, motion alpha and blur level.
 */
package com.elvalia.auto_blur_lib.view.background.model

data class SaveAnalyticEventData(
    val spiralId: String,
    val backgroundId: String,
    val motionDensity: Int,
    val motionAlpha: Int,
    val blurLevel: Int
)
