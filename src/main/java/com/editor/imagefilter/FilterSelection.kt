package com.editor.imagefilter

/** The ids of the filter, the adjustment and the effect that were applied ("none" for none). */
class FilterSelection(
    val filterId: String = "none",
    val adjustmentId: String = "none",
    val effectId: String = "none"
)
