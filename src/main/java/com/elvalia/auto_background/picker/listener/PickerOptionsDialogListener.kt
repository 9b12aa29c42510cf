/*
 * Two callbacks, one for each of a dialog's two options.
 */
package com.elvalia.auto_background.picker.listener

interface PickerOptionsDialogListener {
    fun onOptionOneSelected()

    fun onOptionTwoSelected()
}
