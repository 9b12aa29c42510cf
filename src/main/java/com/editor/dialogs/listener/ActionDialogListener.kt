/*
 * Two callbacks, one for each of a dialog's two buttons.
 */
package com.editor.dialogs.listener

interface ActionDialogListener {
    fun onPrimaryButtonClicked()

    fun onSecondaryButtonClicked()
}
