/*
 * Shows a bottom sheet with two option buttons; each click reports one option to the listener
 * given through setListener, then dismisses the sheet. The listener starts as null, so a click
 * before setListener only closes the sheet. The show override adds the fragment in its own
 * transaction; if commit throws IllegalStateException it retries with commitAllowingStateLoss, and
 * a second failure is swallowed so the sheet just does not appear.
 */
package com.elvalia.auto_background.pickerMenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvalia.auto_background.databinding.DialogPickerOptionsBinding
import com.elvalia.photo_background_changer.R
import com.elvalia.common.ui.binding.inflate
import com.elvalia.auto_background.picker.listener.PickerOptionsDialogListener

class PickerOptionsDialog : BottomSheetDialogFragment() {
    private val bindingDelegate = inflate<DialogPickerOptionsBinding>(R.layout.dialog_picker_options)

    val binding: DialogPickerOptionsBinding by bindingDelegate

    /**
     * Stays null until setListener is called; the safe calls below then skip the callback.
     */
    private var listener: PickerOptionsDialogListener? = null

    companion object {
        fun newInstance(): PickerOptionsDialog {
            return PickerOptionsDialog()
        }
    }

    //region Fragment LifeCycle Methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here, before the dialog and its view are created, so the bottom sheet
        // uses this theme.
        setStyle(
                STYLE_NORMAL,
                R.style.LyrebirdBottomDialogTheme
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The option is reported before dismissing, and dismissAllowingStateLoss does not throw if
        // the host state was already saved.
        binding.buttonSegmentEditor.setOnClickListener {
            listener?.onOptionOneSelected()
            dismissAllowingStateLoss()
        }

        binding.buttonDistanceEditor.setOnClickListener {
            listener?.onOptionTwoSelected()
            dismissAllowingStateLoss()
        }

        return binding.root
    }

    //endregion

    //region Listeners

    fun setListener(pickerOptionsDialogListener: PickerOptionsDialogListener) {
        listener = pickerOptionsDialogListener
    }

    //endregion

    //region Overriding DialogFragment Methods for Safety

    override fun show(manager: FragmentManager, tag: String?) {
        // A plain commit throws IllegalStateException once the manager's state is saved, which the
        // fallback below catches.
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (ignored: IllegalStateException) {
            try {
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            } catch (ignored2: IllegalStateException) {
            }

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    //endregion
}
