/*
 * Shows a dialog that offers watching a rewarded ad or going pro, and picks watch by itself when a
 * five-second countdown ends. Each of the three buttons cancels the timer, tracks a
 * rewarded_dialog_action event with the module name as location, and dismisses. The countdown's
 * finish does the same tracking and dismissing. Watch, pro and the finish then forward the choice
 * to the parent fragment when it implements RewardedDialogListener. The timer lives in a field so
 * the buttons and onDestroyView can cancel it.
 */
package com.elvalia.dialogslib.rewarded

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.elvalia.common.extensions.ifNull
import com.elvalia.common.ui.binding.inflate
import com.elvalia.dialogslib.R
import com.elvalia.dialogslib.databinding.DialogRewardedAdBinding
import analytics.events.api.Event as AnalyticsEvent
import analytics.events.api.EventTracker

class RewardedDialogFragment : DialogFragment() {

    private var timer: CountDownTimer? = null

    private val binding: DialogRewardedAdBinding by inflate(R.layout.dialog_rewarded_ad)

    /**
     * This is filled once a context is available, so each tick can rebuild the button text. It
     * stays empty when context is null.
     */
    private var watchLabel = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With this false, back presses and outside touches do not close the dialog. Only the
        // three buttons or the countdown end it.
        isCancelable = false
        setStyle(STYLE_NORMAL, R.style.WideDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The value falls back to "unknown" both when there are no arguments and when the key is
        // missing.
        var moduleName = "unknown"
        if (null != arguments) {
            moduleName = arguments?.getString("KEY_MODULE_NAME") ?: "unknown"
        }

        savedInstanceState.ifNull {
            EventTracker.instance.track(
                AnalyticsEvent.Builder()
                    .addParam("location", moduleName)
                    .build("rewarded_dialog_viewed")
            )
        }

        context?.let {

            watchLabel = it.getString(R.string.segmentationuilib_watch)
            // This starts at five to match the label onTick writes on the countdown's first tick.
            binding.buttonWatch.text = "$watchLabel (5)"
            binding.textAppName.text = "${it.getText(R.string.app_name)} PRO"

            try {
                // getApplicationIcon throws when the package is not found. Any exception here
                // leaves the icon unset.
                binding.imageAppIcon.setImageDrawable(it.packageManager?.getApplicationIcon(it.packageName))
            } catch (e: Exception) {
                //ignore
            }
        }

        binding.buttonBack.setOnClickListener {
            timer?.cancel()
            EventTracker.instance.track(
                AnalyticsEvent.Builder()
                    .addParam("location", moduleName)
                    .addParam("action", "back")
                    .build("rewarded_dialog_action")
            )
            dismissAllowingStateLoss()
        }

        binding.buttonWatch.setOnClickListener {
            timer?.cancel()
            EventTracker.instance.track(
                AnalyticsEvent.Builder()
                    .addParam("location", moduleName)
                    .addParam("action", "watch")
                    .build("rewarded_dialog_action")
            )
            dismissAllowingStateLoss()
            onWatchRequested()
        }

        binding.buttonPro.setOnClickListener {
            timer?.cancel()
            EventTracker.instance.track(
                AnalyticsEvent.Builder()
                    .addParam("location", moduleName)
                    .addParam("action", "pro")
                    .build("rewarded_dialog_action")
            )
            dismissAllowingStateLoss()
            onProRequested()
        }

        // A new timer starts each time the view is created, so after recreation the countdown
        // restarts at five; onDestroyView cancels the one of the old view.
        timer = object :
            CountDownTimer(5000, 1000) {

            // This runs only if no button cancelled the timer first, and it counts as a watch
            // choice with the action oto_watch.
            override fun onFinish() {
                EventTracker.instance.track(
                    AnalyticsEvent.Builder()
                        .addParam("location", moduleName)
                        .addParam("action", "oto_watch")
                        .build("rewarded_dialog_action")
                )
                dismissAllowingStateLoss()
                onWatchRequested()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division plus one turns the remaining time into the label. For example,
                // 4990 ms gives 4 + 1 = 5 and 990 ms gives 0 + 1 = 1, so the label counts down
                // from 5 to 1.
                binding.buttonWatch.text = "$watchLabel (${(millisUntilFinished / 1000) + 1})"
            }
        }.also {
            it.start()
        }
    }

    override fun onDestroyView() {
        // Cancelling here keeps onFinish from tracking, dismissing or notifying the parent after
        // the view is gone.
        timer?.cancel()
        super.onDestroyView()
    }

    /**
     * This does nothing when there is no parent fragment or the parent does not implement
     * RewardedDialogListener. A hosting activity is not checked.
     */
    private fun onProRequested() {
        (parentFragment as? RewardedDialogListener)?.onProRequested()
    }

    private fun onWatchRequested() {
        (parentFragment as? RewardedDialogListener)?.onWatchRequested()
    }

    companion object
}
