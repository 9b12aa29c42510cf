package com.elvalia.dialogslib.continueediting

import com.elvalia.dialogslib.actions.ContinueEditingActionListener

/**
 * The sheet's choices as the filter screen takes them: Continue shares the saved image, Cancel
 * keeps it as it is, an action goes on in another editor.
 */
interface ContinueEditingListener : ContinueEditingActionListener {
    fun onShareRequested()

    fun onSaveRequested()

    fun onEditActionRequested(editAction: EditAction)

    override fun onActionSelected(editAction: EditAction) = onEditActionRequested(editAction)

    override fun onContinue() = onShareRequested()

    override fun onCancel() = onSaveRequested()
}
