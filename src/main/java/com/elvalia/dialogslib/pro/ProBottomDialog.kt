/*
 * Shows a bottom sheet built from a ProDialogConfig read out of its arguments, and reports taps on
 * the negative or positive button to an optional listener before closing. onCreate reads the
 * config, onCreateView wires the two buttons, and onViewCreated either binds the config or
 * dismisses at once when there is none.
 */
package com.elvalia.dialogslib.pro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvalia.common.ui.binding.inflate
import com.elvalia.dialogslib.R
import com.elvalia.dialogslib.databinding.DialogProBinding

class ProBottomDialog : BottomSheetDialogFragment() {

    var listener: ProDialogListener? = null
    var config: ProDialogConfig? = null

    private val binding: DialogProBinding by inflate(R.layout.dialog_pro)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.LyrebirdBottomDialogTheme)
        // This overwrites any config assigned to the property before onCreate. With no arguments,
        // or no entry under this key, it becomes null.
        config = arguments?.getSerializable("KEY_BUNDLE_PRO_CONFIG") as ProDialogConfig?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding.buttonNegative.setOnClickListener {
            listener?.onNegativeClicked()
            // The listener is nullable and is called before dismissing, so a tap with no listener
            // still closes the sheet.
            dismissAllowingStateLoss()
        }

        binding.buttonPositive.setOnClickListener {
            listener?.onPositiveClicked()
            dismissAllowingStateLoss()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is copied to a local so the null check smart-casts, because a mutable property
        // cannot be smart-cast.
        val safeConfig = this.config

        if (safeConfig != null) {
            binding.setConfig(safeConfig)
            binding.executePendingBindings()
        } else {
            dismissAllowingStateLoss()
        }
    }

    companion object
}
