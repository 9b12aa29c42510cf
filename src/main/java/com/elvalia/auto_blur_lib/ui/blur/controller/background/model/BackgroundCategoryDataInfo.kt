package com.elvalia.auto_blur_lib.ui.blur.controller.background.model

import com.elvalia.auto_blur_lib.ui.blur.controller.background.japper.BackgroundCategoryTitle

/**
 * Represents a single category's metadata
 */
data class BackgroundCategoryDataInfo(

    // category translation item list
    val translate: List<BackgroundCategoryTitle>?,

    // category name
    val categoryName: String?,

    // category id
    val categoryId: Int,

    // category is promoted item
    val isPromoted: Boolean?
)
