/*
 * Gson model of a background category with its id, name, premium flag, contained backgrounds and
 * translated titles, read from the keys shown.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper

import com.google.gson.annotations.SerializedName

data class BackgroundCategory(
    @SerializedName("id")
    var id: Int,
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("premium")
    var premium: Boolean?,
    @SerializedName("backgrounds")
    var backgrounds: List<BackgroundItem>? = null,
    @SerializedName("translate")
    var backgroundCategoryTitleTranslates: List<BackgroundCategoryTitle>? = null
)
