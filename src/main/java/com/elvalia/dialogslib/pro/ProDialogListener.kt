/*
 * Callbacks through which the pro dialog's owner hears the positive or negative choice.
 */
package com.elvalia.dialogslib.pro

interface ProDialogListener {
    fun onPositiveClicked()

    fun onNegativeClicked()
}
