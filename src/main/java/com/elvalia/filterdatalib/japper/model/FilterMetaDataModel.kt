/*
 * Holds a filter's value range, default value and progress direction; empty() returns an all-zero
 * range marked BIDIRECTIONAL.
 */
package com.elvalia.filterdatalib.japper.model

data class FilterMetaDataModel(
    val minValue: Float,
    val defaultValue: Float,
    val maxValue: Float,
    val direction: FilterProgressDirection
) {

    companion object {

        fun empty() = FilterMetaDataModel(
            minValue = 0.0f, defaultValue = 0.0f, maxValue = 0.0f, direction = FilterProgressDirection.BIDIRECTIONAL
        )
    }
}
