package com.elvalia.auto_blur_lib.view.background.model

import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundDataModel

data class BackgroundDataWrapper(
    val backgroundDataModelList: List<BackgroundDataModel>,
    val categoryItemList: List<BackgroundCategoryDataInfo>,
    /*
    CategoryBackgroundIndexMap shows indexes of first background of each category.
    For example, suppose that there are three categories and each category has 3 backgrounds.
    So imagine we have 9 background items in our recycler view with indexes [0,1,2,3,4,5,6,7,8].
    In this case, the indexMap should be like [0, 3, 6]
     */
    val categoryBackgroundIndexMap: List<Int>
) {
    companion object {

        /**
         * All three lists are empty. The index map needs one entry per category, so empty lists
         * stay consistent with each other.
         */
        fun empty(): BackgroundDataWrapper {
            return BackgroundDataWrapper(arrayListOf(), arrayListOf(), arrayListOf())
        }
    }
}
