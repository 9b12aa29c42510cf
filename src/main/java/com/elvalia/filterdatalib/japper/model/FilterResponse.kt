/*
 * Groups the filter, glitch, overlay and adjust model lists; each defaults to a new empty list, as
 * empty() returns.
 */
package com.elvalia.filterdatalib.japper.model

data class FilterResponse(
    val filterList: ArrayList<BaseFilterModel> = arrayListOf(),
    val glitchList: ArrayList<BaseFilterModel> = arrayListOf(),
    val overlayList: ArrayList<BaseFilterModel> = arrayListOf(),
    val adjustList: ArrayList<BaseFilterModel> = arrayListOf()
) {

    companion object {
        fun empty() = FilterResponse()
    }
}
