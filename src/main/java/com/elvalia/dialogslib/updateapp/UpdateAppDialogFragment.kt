/*
 * Shows a bottom sheet built from an UpdateAppDialogConfig that onCreate reads from its arguments,
 * falling back to a nice-to-update config with zeroed numbers. onCreateView wires the dismiss and
 * confirm buttons to the optional listener, and each button then closes the sheet. onViewCreated
 * binds a view state built from the config.
 */
package com.elvalia.dialogslib.updateapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvalia.dialogslib.R
import com.elvalia.dialogslib.databinding.DialogUpdateAppBinding
import com.elvalia.common.ui.binding.inflate as viewBinding

class UpdateAppDialogFragment : BottomSheetDialogFragment() {

    private val binding by viewBinding<DialogUpdateAppBinding>(R.layout.dialog_update_app)

    /**
     * This default keeps config non-null until onCreate replaces it.
     */
    private var config = UpdateAppDialogConfig(UpdateType.NICE_TO_UPDATE, 0, 0, 0)

    var listener: UpdateAppDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.LyrebirdBottomDialogTheme)

        // If the arguments or the key are missing, the same default is used.
        config = arguments?.getParcelable(KEY_BUNDLE_UPDATE_CONFIG)
            ?: UpdateAppDialogConfig(
                UpdateType.NICE_TO_UPDATE, 0, 0, 0
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding.buttonDismiss.setOnClickListener {
            listener?.onDismiss()
            // The listener is called first, and allowing state loss lets a click after state save
            // still close the sheet.
            dismissAllowingStateLoss()
        }

        binding.buttonConfirm.setOnClickListener {
            listener?.onConfirm()
            dismissAllowingStateLoss()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewState = UpdateAppViewState(config)
        binding.executePendingBindings()
    }

    companion object {
        private const val KEY_BUNDLE_UPDATE_CONFIG = "KEY_BUNDLE_UPDATE_CONFIG"
    }
}
