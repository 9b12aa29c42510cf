/*
 * The three outcomes of the continue-editing sheet: an action picked, cancel, or continue.
 */
package com.elvalia.dialogslib.actions

import com.elvalia.dialogslib.continueediting.EditAction

interface ContinueEditingActionListener {
    fun onActionSelected(editAction: EditAction)

    fun onCancel()

    fun onContinue()
}
