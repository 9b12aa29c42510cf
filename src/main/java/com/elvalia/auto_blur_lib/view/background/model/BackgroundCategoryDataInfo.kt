/*
 * Holds one background category: id, default name, optional per-language titles and an optional
 * promoted flag.
 */
package com.elvalia.auto_blur_lib.view.background.model

import com.elvalia.auto_blur_lib.ui.blur.controller.background.japper.BackgroundCategoryTitle

data class BackgroundCategoryDataInfo(
    val translate: List<BackgroundCategoryTitle>?,
    val categoryName: String?,
    val categoryId: Int,
    val isPromoted: Boolean?
)
