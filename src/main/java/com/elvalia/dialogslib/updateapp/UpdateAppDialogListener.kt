/*
 * Callbacks for the update dialog's confirm and dismiss choices.
 */
package com.elvalia.dialogslib.updateapp

interface UpdateAppDialogListener {
    fun onConfirm()

    fun onDismiss()
}
