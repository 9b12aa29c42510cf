/*
 * Gson model of one background. empty() and removal() build two sentinel items, and isEmpty and
 * isRemoval recognise them by their ids, so special entries can sit in the same list as real
 * backgrounds.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper

import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.Origin

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BackgroundItem(
    @SerializedName("backgroundId")
    var backgroundId: String? = null,
    @SerializedName("iconPath")
    var iconPath: String? = null,
    @SerializedName("backgroundUrl")
    var backgroundUrl: String? = null,
    @SerializedName("premium")
    var premium: Boolean? = false,

    @Expose
    var origin: Origin = Origin.NONE,

    @Expose
    var isNew: Boolean = false
) {

    // "-1" and "-2" are sentinel ids for the empty and removal items.
    val isEmpty: Boolean
        get() = backgroundId == "-1"

    val isRemoval: Boolean
        get() = backgroundId == "-2"

    companion object {
        /**
         * Only the id is set, so the other fields keep their defaults, for example premium false
         * and origin NONE.
         */
        fun empty() = BackgroundItem("-1")
        fun removal() = BackgroundItem("-2")
    }
}
