/*
 * Shows a bottom sheet with two choices and reports the tapped one to a listener given through
 * setPickerOptionsDialogListener, then closes itself. The button click handlers call the listener
 * first and then dismiss. The listener is an ordinary field kept only by this instance, so it has
 * to be set after newInstance and before the user taps. Without it, a tap just dismisses the
 * sheet. show adds the fragment itself and falls back to a state-loss commit, so it can be called
 * late without throwing.
 */
package com.elvalia.auto_background.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvalia.auto_background.databinding.DialogPickerOptionsBinding
import com.elvalia.auto_background.picker.listener.PickerOptionsDialogListener
import com.elvalia.common.ui.binding.inflate as fragmentBinding
import com.elvalia.photo_background_changer.R

class PickerOptionsDialog : BottomSheetDialogFragment() {

    companion object Factory {
        fun newInstance(): PickerOptionsDialog {
            return PickerOptionsDialog()
        }
    }

    /**
     * The binding delegate inflates dialog_picker_options, and onCreateView returns its root as
     * the sheet content.
     */
    private val binding by fragmentBinding<DialogPickerOptionsBinding>(R.layout.dialog_picker_options)
    private var listener: PickerOptionsDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only when it is called before the dialog is created, which is why
        // it is in onCreate.
        setStyle(STYLE_NORMAL, R.style.LyrebirdBottomDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The segment editor button maps to option one and the distance editor button maps to
        // option two.
        binding.buttonSegmentEditor.setOnClickListener(::onOptionOneClicked)
        binding.buttonDistanceEditor.setOnClickListener(::onOptionTwoClicked)
        return binding.root
    }

    private fun onOptionOneClicked(view: View) {
        listener?.onOptionOneSelected()
        // Dismissing with state loss allowed stops a tap that arrives after state is saved from
        // throwing.
        dismissAllowingStateLoss()
    }

    private fun onOptionTwoClicked(view: View) {
        listener?.onOptionTwoSelected()
        dismissAllowingStateLoss()
    }

    fun setPickerOptionsDialogListener(pickerOptionsDialogListener: PickerOptionsDialogListener) {
        this.listener = pickerOptionsDialogListener
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // commit throws IllegalStateException once the manager has saved its state; in that case a
        // fresh transaction is retried with commitAllowingStateLoss.
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: IllegalStateException) {
            try {
                val ft: FragmentTransaction = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                // the dialog is silently not shown
            }
        }

    }
}
