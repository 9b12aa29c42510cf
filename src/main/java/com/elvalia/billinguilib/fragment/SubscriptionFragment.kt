/*
 * Hosts the paywall. show adds it to the host's container under a tag and a back stack entry. The
 * launch type goes into its arguments and the two callbacks are set directly on the instance. On
 * first creation it places a PurchaseProductFragment, built with the pro product id, the cover and
 * three features, in its own container. Either listener call runs the matching callback and then
 * pops the back stack up to and including this entry.
 */
package com.elvalia.billinguilib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.elvalia.billinglib.PurchaseResult
import com.elvalia.billinguilib.R
import com.elvalia.billinguilib.events.SubscriptionLaunchType
import com.elvalia.billinguilib.fragment.purchase.Feature
import com.elvalia.billinguilib.fragment.purchase.PurchaseProductFragment

/**
 * The paywall, shown in a container of the host as a back stack entry: it holds
 * PurchaseProductFragment and closes when that reports a purchase (PURCHASED or ALREADY_HAVE) or
 * its close.
 */
class SubscriptionFragment : Fragment(), PurchaseProductFragment.Listener {

    /**
     * Only show sets these, and they are not kept in the arguments. After the system recreates the
     * fragment they are null and the callbacks are skipped.
     */
    private var onPurchased: ((PurchaseResult) -> Unit)? = null
    private var onBackPressed: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_subscription, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped on restore because the child fragment manager brings the child back itself.
        // Adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // Falls back to the default launch type when no launch type was put in the arguments.
            val launchType = arguments?.getParcelable(KEY_BUNDLE_LAUNCH_TYPE) ?: SubscriptionLaunchType.createDefault()
            val features = arrayListOf(
                Feature(R.string.subscription_feature_no_ads),
                Feature(R.string.subscription_feature_backgrounds),
                Feature(R.string.subscription_feature_filters)
            )
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.purchaseProductContainer,
                    PurchaseProductFragment.newInstance(PRO_PRODUCT_ID, R.drawable.subscription_cover, features, null, launchType)
                )
                .commit()
        }
    }

    override fun onPurchaseResult(purchaseResult: PurchaseResult) {
        onPurchased?.invoke(purchaseResult)
        close()
    }

    override fun onClose() {
        onBackPressed?.invoke()
        close()
    }

    /** Takes the paywall's back stack entry off, as Back in the host does. */
    private fun close() {
        parentFragmentManager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    companion object {
        /** The store's product of the pro subscription. */
        const val PRO_PRODUCT_ID = "photo_background_changer_pro"
        private const val KEY_BUNDLE_LAUNCH_TYPE = "KEY_BUNDLE_LAUNCH_TYPE"
        private const val TAG = "SubscriptionFragment"

        fun show(
            fragmentManager: FragmentManager,
            containerViewId: Int,
            subscriptionConfig: SubscriptionConfig,
            onPurchased: (PurchaseResult) -> Unit,
            onBackPressed: () -> Unit
        ) {
            val fragment = SubscriptionFragment().apply {
                arguments = Bundle().apply { putParcelable(KEY_BUNDLE_LAUNCH_TYPE, subscriptionConfig.subscriptionLaunchType) }
                this.onPurchased = onPurchased
                this.onBackPressed = onBackPressed
            }
            // commitAllowingStateLoss lets show run even after the host's state is saved. The cost
            // is that this transaction is lost if the host is then restored.
            fragmentManager.beginTransaction().add(containerViewId, fragment, TAG).addToBackStack(TAG).commitAllowingStateLoss()
        }
    }
}
