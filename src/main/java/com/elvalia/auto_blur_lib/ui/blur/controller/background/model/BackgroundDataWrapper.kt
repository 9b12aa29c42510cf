package com.elvalia.auto_blur_lib.ui.blur.controller.background.model

/**
 * Wraps all background data models and their categories
 */
data class BackgroundDataWrapper(

    // full list of background items
    val backgroundDataModelList: List<BackgroundDataModel>,

    // full list of background category items
    val categoryItemList: List<BackgroundCategoryDataInfo>,

    // used for setting scroll position to correct category in tab layout
    val categoryBackgroundIndexMap: List<Int>) {

    companion object {

        /**
         * Provides empty data class
         */
        fun empty() : BackgroundDataWrapper {
            // Each list is a fresh empty ArrayList, so callers share no mutable state between
            // empty wrappers; the tab scroll attacher receives an empty index map.
            return BackgroundDataWrapper(backgroundDataModelList = arrayListOf(),
                categoryItemList = arrayListOf(),
                categoryBackgroundIndexMap = arrayListOf())
        }
    }
}
