/*
 * The texts and button colours come from the Parcelable config that newInstance stores in the
 * arguments, so they survive recreation, while the click listener lives in a plain field set
 * through setActionListener. onCreateView fills the views, attaches the activity's ad and wires
 * both buttons. The config check in onViewCreated reads the arguments a second time, after the
 * view is already built.
 */
package com.elvalia.dialogslib.nativeadbasic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.editor.dialogs.listener.ActionDialogListener
import com.editor.dialogs.viewmodel.NativeAdViewModel
import com.elvalia.common.ui.binding.inflate
import com.elvalia.dialogslib.R
import com.elvalia.dialogslib.basic.BasicActionDialogConfig
import com.elvalia.dialogslib.databinding.DialogBasicNativeAdActionBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet with a title, the activity's native ad (if it keeps one) and two buttons, built from the BasicActionDialogConfig of
 * its arguments; each button reports to the listener and closes the sheet. Without a config it
 * closes itself.
 */
class BasicNativeAdActionBottomDialogFragment : BottomSheetDialogFragment() {

    private val binding: DialogBasicNativeAdActionBinding by inflate(R.layout.dialog_basic_native_ad_action)

    /**
     * Not kept in the arguments, so after recreation it is null until setActionListener is called
     * again, and the buttons then only dismiss.
     */
    private var actionListener: ActionDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.LyrebirdBottomDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without a config these setters are skipped and the layout's own texts stay, although the
        // buttons below are still wired.
        arguments?.getParcelable<BasicActionDialogConfig>(KEY_BUNDLE_CONFIG)?.let {
            binding.textTitle.setText(it.titleTextRes)
            binding.buttonPrimary.setText(it.primaryButtonTextRes)
            // The config holds colour resource ids, so each one is resolved to a colour int
            // through the context.
            binding.buttonPrimary.setBackgroundColor(ContextCompat.getColor(requireContext(), it.primaryButtonBackgroundColorRes))
            binding.buttonPrimary.setTextColor(ContextCompat.getColor(requireContext(), it.primaryButtonTextColorRes))
            binding.buttonSecondary.setText(it.secondaryButtonTextRes)
        }
        // The activity keeps the native ad ahead in its NativeAdViewModel; pro users have none.
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())[NativeAdViewModel::class.java]
            .adNativeDialog()?.showIn(binding.nativeAdFrame)

        binding.buttonPrimary.setOnClickListener {
            actionListener?.onPrimaryButtonClicked()
            // Allowing state loss lets a click close the sheet even after the host's state has
            // been saved.
            dismissAllowingStateLoss()
        }

        binding.buttonSecondary.setOnClickListener {
            actionListener?.onSecondaryButtonClicked()
            dismissAllowingStateLoss()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments?.getParcelable<BasicActionDialogConfig>(KEY_BUNDLE_CONFIG) == null) {
            dismissAllowingStateLoss()
        }
    }

    fun setActionListener(listener: ActionDialogListener) {
        actionListener = listener
    }

    companion object {
        private const val KEY_BUNDLE_CONFIG = "KEY_BUNDLE_CONFIG"

        /**
         * In this code the arguments are set only here; a fragment built another way has none and
         * dismisses itself in onViewCreated.
         */
        fun newInstance(basicActionDialogConfig: BasicActionDialogConfig) =
            BasicNativeAdActionBottomDialogFragment().apply {
                arguments = Bundle().apply { putParcelable(KEY_BUNDLE_CONFIG, basicActionDialogConfig) }
            }
    }
}
