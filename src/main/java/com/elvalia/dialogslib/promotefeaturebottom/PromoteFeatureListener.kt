/*
 * Single callback that the promote-feature sheet calls when its action is clicked.
 */
package com.elvalia.dialogslib.promotefeaturebottom

interface PromoteFeatureListener {
    fun onActionClicked()
}
