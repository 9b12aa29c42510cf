/*
 * A bottom sheet lists edit actions passed in through its arguments and lets the user pick one,
 * cancel or continue. Each choice is reported to ContinueEditingEvents and then to the optional
 * listener before the sheet dismisses itself. newInstance stores the actions as enum names in the
 * argument bundle, and onViewCreated turns them back into EditAction values for the adapter. The
 * action tracker is attached and started once the view exists and stopped in onDestroy.
 */
package com.elvalia.dialogslib.continueediting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import com.elvalia.common.ui.binding.inflate as fragmentBinding
import com.elvalia.dialogslib.R
import com.elvalia.dialogslib.actions.ActionItemsProvider
import com.elvalia.dialogslib.actions.ActionTracker
import com.elvalia.dialogslib.actions.ContinueEditingActionAdapter
import com.elvalia.dialogslib.actions.ContinueEditingActionListener
import com.elvalia.dialogslib.actions.ContinueEditingEvents
import com.elvalia.dialogslib.databinding.DialogContinueEditingBinding

import java.util.ArrayList

class ContinueEditingDialogFragment : BottomSheetDialogFragment() {

    companion object Factory {
        private const val KEY_BUNDLE_ACTION_ARRAY = "KEY_BUNDLE_ACTION_ARRAY"

        /**
         * Actions are saved by their enum names as a string list, so the arguments hold only plain
         * strings; parseActions turns them back with valueOf.
         */
        fun newInstance(actions: ArrayList<EditAction>): ContinueEditingDialogFragment {
            return ContinueEditingDialogFragment().apply {
                this.arguments = Bundle().apply {
                    val actionNames = arrayListOf<String>()

                    actions.forEach {
                        actionNames.add(it.name)
                    }

                    putStringArrayList(KEY_BUNDLE_ACTION_ARRAY, actionNames)
                }
            }
        }
    }

    private val binding: DialogContinueEditingBinding by fragmentBinding(R.layout.dialog_continue_editing)
    private val actionAdapter: ContinueEditingActionAdapter = ContinueEditingActionAdapter()
    private val actionTracker: ActionTracker = ActionTracker()

    private var actionListener: ContinueEditingActionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.LyrebirdBottomDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The event is sent before the listener is told, and then the sheet closes;
        // dismissAllowingStateLoss lets it close even after the state has been saved.
        actionAdapter.setItemClickedListener { action ->
            ContinueEditingEvents.sendActionEvent(action.editAction)

            actionListener?.onActionSelected(action.editAction)

            dismissAllowingStateLoss()
        }

        binding.buttonCancel.setOnClickListener { onCancelClicked(it) }
        binding.buttonContinue.setOnClickListener { onContinueClicked(it) }
        binding.recyclerViewActions.adapter = actionAdapter

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        actionTracker.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val parsedActions = parseActions(arguments)

        actionAdapter.setItems(
            ActionItemsProvider.createItems(
                parsedActions
            )
        )

        // Tracking begins only after the adapter has received its items from the parsed arguments.
        actionTracker.attach(binding.recyclerViewActions)
        actionTracker.start()
    }

    private fun onCancelClicked(view: View) {
        ContinueEditingEvents.sendCancelEvent()
        actionListener?.onCancel()

        dismissAllowingStateLoss()
    }

    private fun onContinueClicked(view: View) {
        ContinueEditingEvents.sendContinueEvent()
        actionListener?.onContinue()

        dismissAllowingStateLoss()
    }

    /**
     * Returns an empty list when the arguments or the stored name list are null; a name matching
     * no EditAction constant makes valueOf throw IllegalArgumentException.
     */
    private fun parseActions(bundle: Bundle?): List<EditAction> {
        val actions = mutableListOf<EditAction>()

        bundle?.run {
            val actionNames = getStringArrayList(KEY_BUNDLE_ACTION_ARRAY)

            if (actionNames != null) {
                for (name in actionNames) {
                    val value = EditAction.valueOf(name)

                    actions.add(value)
                }
            }
        }

        return actions
    }

    /**
     * The listener lives only in this field and is not put in the arguments, so a recreated
     * fragment has none until this is called again; until then, clicks only send events and
     * dismiss.
     */
    fun setActionListener(continueEditingActionListener: ContinueEditingActionListener) {
        actionListener = continueEditingActionListener
    }
}
