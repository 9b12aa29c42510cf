/*
 * Turns edit actions into rows for the continue-editing sheet, pairing each action with its title
 * string and keeping the order of the input list.
 */
package com.elvalia.dialogslib.actions

import androidx.annotation.StringRes
import com.elvalia.dialogslib.R
import com.elvalia.dialogslib.continueediting.EditAction

/** One row of the continue-editing sheet. */
data class ActionItem(val editAction: EditAction, @StringRes val titleRes: Int)

object ActionItemsProvider {

    /**
     * The when covers every EditAction value, so adding a new value will not compile until it gets
     * a title here.
     */
    fun createItems(actions: List<EditAction>): List<ActionItem> = actions.map {
        ActionItem(
            it, when (it) {
                EditAction.BACKGROUND -> R.string.edit_action_background
                EditAction.BLUR -> R.string.edit_action_blur
                EditAction.CROP -> R.string.edit_action_crop
            }
        )
    }
}
