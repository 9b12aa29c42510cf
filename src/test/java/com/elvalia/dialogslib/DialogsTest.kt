/*
 * Robolectric tests for several dialog fragments from the dialogs library. shown() puts each
 * dialog on a fresh themed activity, unless a manager is passed in, and idles so its view exists.
 * Clicks on its views must then add the expected entries to calls and leave the dialog no longer
 * added. Some tests also show a dialog without arguments and expect it to remove itself at once.
 * The rewarded dialog runs a countdown driven by the looper clock and reports to the parent
 * fragment of the manager it is shown in.
 */
package com.elvalia.dialogslib

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.editor.dialogs.listener.ActionDialogListener
import com.elvalia.auto_background.picker.listener.PickerOptionsDialogListener
import com.elvalia.dialogslib.actions.ContinueEditingActionListener
import com.elvalia.dialogslib.basic.BasicActionDialogConfig
import com.elvalia.dialogslib.continueediting.ContinueEditingDialogFragment
import com.elvalia.dialogslib.continueediting.EditAction
import com.elvalia.dialogslib.nativeadbasic.BasicNativeAdActionBottomDialogFragment
import com.elvalia.dialogslib.pro.ProBottomDialog
import com.elvalia.dialogslib.pro.ProDialogConfig
import com.elvalia.dialogslib.promotefeaturebottom.PromoteFeatureBottomDialogFragment
import com.elvalia.dialogslib.promotefeaturebottom.PromoteFeatureItem
import com.elvalia.dialogslib.promotefeaturebottom.PromoteFeatureListener
import com.elvalia.dialogslib.rewarded.RewardedDialogFragment
import com.elvalia.dialogslib.rewarded.RewardedDialogListener
import com.elvalia.dialogslib.updateapp.UpdateAppDialogFragment
import com.elvalia.dialogslib.updateapp.UpdateAppDialogListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.elvalia.auto_background.pickerMenu.PickerOptionsDialog as MenuPickerOptionsDialog
import com.elvalia.auto_background.ui.PickerOptionsDialog as UiPickerOptionsDialog

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * Listener calls, in order, for the dialog under test.
     */
    private val calls = mutableListOf<String>()

    private fun host(): AppCompatActivity =
        Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * show() commits its transaction asynchronously. The idle lets it and the dialog's view
     * creation run before the test reads the view. Every default call builds a new activity.
     */
    private fun <T : DialogFragment> T.shown(manager: FragmentManager = host().supportFragmentManager): T =
        apply { show(manager, "dialog"); idle() }

    private fun DialogFragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
        idle()
    }

    private fun DialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun continueEditingListsTheActionsAndReportsThePickedOne() {
        // The list gets BLUR then CROP, so row 1 is CROP.
        val dialog = ContinueEditingDialogFragment.newInstance(arrayListOf(EditAction.BLUR, EditAction.CROP))
        dialog.setActionListener(object : ContinueEditingActionListener {
            override fun onActionSelected(editAction: EditAction) { calls += "action $editAction" }
            override fun onCancel() { calls += "cancel" }
            override fun onContinue() { calls += "continue" }
        })
        dialog.shown()
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerViewActions)
        // The list is measured and laid out by hand to 1000 x 200 so that its rows exist as
        // children before getChildAt(1) reads the second one.
        list.measure(0, 0); list.layout(0, 0, 1000, 200)
        val crop = list.getChildAt(1) as TextView
        assertEquals("Crop", crop.text.toString())
        // Tapping the row must report only onActionSelected(CROP), and the dialog must dismiss
        // itself.
        crop.performClick(); idle()
        assertEquals(listOf("action CROP"), calls)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun proSheetShowsItsConfigAndClosesItselfWithoutOne() {
        val dialog = ProBottomDialog().apply {
            arguments = Bundle().apply {
                // The config travels in the arguments. Its item list is expected back in
                // textProItems joined by a newline.
                putSerializable("KEY_BUNDLE_PRO_CONFIG", ProDialogConfig("Blur", listOf("No ads", "All backgrounds"), "Buy", "Later"))
            }
            listener = object : com.elvalia.dialogslib.pro.ProDialogListener {
                override fun onPositiveClicked() { calls += "positive" }
                override fun onNegativeClicked() { calls += "negative" }
            }
        }.shown()
        assertEquals("No ads\nAll backgrounds", dialog.text(R.id.textProItems))
        dialog.click(R.id.buttonPositive)
        assertEquals(listOf("positive"), calls)
        assertFalse(dialog.isAdded)

        // Without a config, the sheet must be gone once shown() has idled.
        assertFalse(ProBottomDialog().shown().isAdded)
    }

    @Test
    fun promoteFeatureShowsItsItemAndReportsTheAction() {
        val dialog = PromoteFeatureBottomDialogFragment().apply {
            arguments = Bundle().apply {
                // The title resource is edit_action_blur, which the check below expects to read
                // "Blur".
                putParcelable("KEY_BUNDLE_ACTION_ARRAY", PromoteFeatureItem(R.drawable.bg_blue, R.drawable.bg_green, R.string.edit_action_blur, R.string.go_pro, R.color.white))
            }
            listener = object : PromoteFeatureListener {
                override fun onActionClicked() { calls += "action" }
            }
        }.shown()
        assertEquals("Blur", dialog.text(R.id.textTitle))
        dialog.click(R.id.buttonAction)
        assertEquals(listOf("action"), calls)
        assertFalse(dialog.isAdded)
    }

    /**
     * No listener is set on the rewarded dialog. Its calls are expected on this fragment, because
     * the dialog is shown in this fragment's child manager.
     */
    class ListeningFragment : Fragment(), RewardedDialogListener {
        val calls = mutableListOf<String>()
        override fun onWatchRequested() { calls += "watch" }
        override fun onProRequested() { calls += "pro" }
    }

    @Test
    fun rewardedCountsDownAndThenAsksToWatchByItself() {
        val activity = host()
        val parent = ListeningFragment()
        activity.supportFragmentManager.beginTransaction().add(parent, "parent").commitNow()
        val dialog = RewardedDialogFragment().shown(parent.childFragmentManager)
        // The countdown starts at 5, shown in the button text.
        assertEquals("Watch (5)", dialog.text(R.id.buttonWatch))

        // Six seconds of clock go past the 5-second count, after which the dialog must ask to
        // watch once by itself and dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(listOf("watch"), parent.calls)
        assertFalse(dialog.isAdded)

        // Dismissed from outside before any tap: its countdown ends with its view
        RewardedDialogFragment().shown(parent.childFragmentManager).dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // Still one "watch": the dismissed dialog's countdown must not fire.
        assertEquals(listOf("watch"), parent.calls)
    }

    @Test
    fun updateAppReportsTheConfirmToTheListenerThatIsSet() {
        val dialog = UpdateAppDialogFragment().apply {
            listener = object : UpdateAppDialogListener {
                override fun onConfirm() { calls += "confirm" }
                override fun onDismiss() { calls += "dismiss" }
            }
        }.shown()
        dialog.click(R.id.buttonConfirm)
        assertEquals(listOf("confirm"), calls)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun basicActionDialogShowsItsConfigAndClosesItselfWithoutOne() {
        // Arguments in order are title, button text, two colours and the cancel text. The title is
        // expected to read "Continue editing".
        val config = BasicActionDialogConfig(R.string.continue_editing_title, R.string.go_pro, R.color.black, R.color.white, R.string.cancel)
        val dialog = BasicNativeAdActionBottomDialogFragment.newInstance(config)
        dialog.setActionListener(object : ActionDialogListener {
            override fun onPrimaryButtonClicked() { calls += "primary" }
            override fun onSecondaryButtonClicked() { calls += "secondary" }
        })
        dialog.shown()
        assertEquals("Continue editing", dialog.text(R.id.textTitle))
        dialog.click(R.id.buttonSecondary)
        assertEquals(listOf("secondary"), calls)
        assertFalse(dialog.isAdded)

        // Without a config, this sheet also removes itself once shown.
        assertFalse(BasicNativeAdActionBottomDialogFragment().shown().isAdded)
    }

    @Test
    fun bothPickerOptionSheetsReportTheirOption() {
        // One listener serves both picker sheets, the ui one and the pickerMenu one imported under
        // aliases. The segment editor button must map to option one and the distance editor button
        // to option two.
        val listener = object : PickerOptionsDialogListener {
            override fun onOptionOneSelected() { calls += "one" }
            override fun onOptionTwoSelected() { calls += "two" }
        }
        val ui = UiPickerOptionsDialog.newInstance().apply { setPickerOptionsDialogListener(listener) }.shown()
        ui.click(R.id.buttonSegmentEditor)
        val menu = MenuPickerOptionsDialog.newInstance().apply { setListener(listener) }.shown()
        menu.click(R.id.buttonDistanceEditor)
        assertEquals(listOf("one", "two"), calls)
        assertTrue(!ui.isAdded && !menu.isAdded)
    }
}
