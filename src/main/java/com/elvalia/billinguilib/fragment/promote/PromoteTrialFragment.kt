/*
 * Shows a promotion dialog built from the item passed in its arguments and keeps a pulse animation
 * running on one view. Once the activity exists it gets a view model from the activity's store,
 * binds each view state it emits, and locks or unlocks dismissal by the showing state. If no free
 * trial is offered it closes itself at once. Taps on the promotion or anywhere on the root log an
 * event and open the subscription screen inside the dialog.
 */
package com.elvalia.billinguilib.fragment.promote

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elvalia.billinguilib.R
import com.elvalia.billinguilib.databinding.DialogPromoteTrialBinding
import com.elvalia.billinguilib.events.SubscriptionLaunchType
import com.elvalia.billinguilib.fragment.OnBoardingStrategy
import com.elvalia.billinguilib.fragment.SubscriptionConfig
import com.elvalia.billinguilib.fragment.SubscriptionFragment
import com.elvalia.common.ui.binding.inflate as inflateBinding

class PromoteTrialFragment : DialogFragment() {

    val binding: DialogPromoteTrialBinding by inflateBinding(R.layout.dialog_promote_trial)

    private var item: PromoteTrialItem? = null

    private var viewModel: PromoteTrialViewModel? = null

    override fun getTheme() = R.style.PromoteTrialDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // item stays null if the argument is missing, and each later lookup then falls back to
        // resource id 0.
        this.item = arguments?.getParcelable("KEY_BUNDLE_PROMOTE_TRIAL_ITEM")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This title is replaced by the free-trial days text in onActivityCreated when a trial
        // exists.
        binding.textViewTitle.text = getString(item?.titleTextRes ?: 0)

        binding.textViewTitle.setTextColor(
            ContextCompat.getColor(
                binding.root.context,
                item?.titleTextColorRes ?: 0
            )
        )

        binding.imageViewPromote.setImageResource(item?.imageRes ?: 0)

        binding.layoutPromote.background = ContextCompat.getDrawable(
            binding.root.context,
            item?.backgroundRes ?: 0
        )

        binding.closeButton.setOnClickListener {
            PromoteTrialEvents.sendCloseClicked(item?.promoteId.orEmpty())
            dismissAllowingStateLoss()
        }
        binding.layoutPromote.setOnClickListener {
            PromoteTrialEvents.sendPurchaseClicked(item?.promoteId.orEmpty())
            showPurchaseProductFragment()
        }
        // The root also opens the purchase screen, so a tap outside the promotion layout still
        // counts as a purchase click.
        binding.root.setOnClickListener {
            PromoteTrialEvents.sendPurchaseClicked(item?.promoteId.orEmpty())
            showPurchaseProductFragment()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startPulseAnimation()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val savedFragment = requireActivity()
        val factory = ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        // Scoping to the activity shares the view model with other fragments of that activity and
        // keeps it across dialog recreation.
        val promoteTrialViewModelInit = ViewModelProvider(savedFragment, factory)

        viewModel = promoteTrialViewModelInit.get(PromoteTrialViewModel::class.java)

        viewModel?.getViewStateLiveData()?.observe(this, Observer { viewState: PromoteTrialViewState ->
            binding.setViewState(viewState)
            binding.executePendingBindings()

            // COUNTING blocks back press and outside-touch dismissal, SKIPPABLE allows them, and
            // any other state leaves the current setting unchanged.
            when (viewState.showingState) {
                PromoteTrialShowingState.COUNTING -> disableCancelable()
                PromoteTrialShowingState.SKIPPABLE -> enableCancelable()
                else -> Unit
            }
        })

        // Comparing with true makes a null view model count as no trial, which dismisses the
        // dialog.
        if (viewModel?.hasFreeTrial() == true) {
            binding.textViewTitle.text =
                getString(R.string.days_free_trial, viewModel?.getFreeTrialDays().toString())

            // The view model is told, and the shown event sent, only when the dialog actually
            // stays up.
            viewModel?.onPromoteShown()

            PromoteTrialEvents.sendShown(item?.promoteId.orEmpty())
        } else {
            dismissAllowingStateLoss()
        }
    }

    fun startPulseAnimation() {
        // Scales from 90% to 100% of size around the view's own centre.
        val scaleAnimation = ScaleAnimation(
            0.9f, 1.0f,
            0.9f, 1.0f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnimation.repeatMode = Animation.REVERSE
        // With REVERSE, each 600 ms pass grows and the next shrinks, repeating almost without end.
        scaleAnimation.repeatCount = Int.MAX_VALUE
        scaleAnimation.duration = 600
        binding.pulseView.startAnimation(scaleAnimation)
    }

    fun showPurchaseProductFragment() {
        // Without an AppCompatActivity host the tap does nothing.
        if (activity !is AppCompatActivity) return

        val onBoardingStrategy = OnBoardingStrategy.DONT_ONBOARD

        // The subscription screen goes into this dialog's own container, and either a purchase or
        // a back press closes the whole dialog.
        SubscriptionFragment.show(
            fragmentManager = childFragmentManager,
            containerViewId = R.id.purchasableProductFragmentContainer,
            subscriptionConfig = SubscriptionConfig(
                subscriptionLaunchType = SubscriptionLaunchType("PromoteTrial"),
                onBoardingStrategy = onBoardingStrategy,
                subscriptionOfferDetails = null
            ),
            onPurchased = {
                dismissAllowingStateLoss()
            },
            onBackPressed = {
                dismissAllowingStateLoss()
            }
        )
    }

    fun enableCancelable() {
        isCancelable = true
    }

    fun disableCancelable() {
        isCancelable = false
    }

    companion object
}
