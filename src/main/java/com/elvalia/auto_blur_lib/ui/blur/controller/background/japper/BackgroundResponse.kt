/*
 * Top-level Gson model holding a version number, 0 by default, and the list of background
 * categories.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper

import com.google.gson.annotations.SerializedName

data class BackgroundResponse(
    @SerializedName("version")
    val version: Int = 0,
    @SerializedName("categories")
    var categories: List<BackgroundCategory>? = null
)
