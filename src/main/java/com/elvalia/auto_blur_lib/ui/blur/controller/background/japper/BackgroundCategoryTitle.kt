/*
 * Pairs a category name with a code, both read by Gson from matching keys.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper

import com.google.gson.annotations.SerializedName

data class BackgroundCategoryTitle(
    @SerializedName("name")
    val name: String,
    @SerializedName("code")
    val code: String
)
