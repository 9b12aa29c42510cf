/*
 * Opens the subscription screen for a given launch type in the activity's pro fragment container,
 * with onboarding turned off. Only a PURCHASED result has an effect: the filter fragment gets a
 * new ads config with both flags false, and the activity is laid out as pro.
 */
package com.elvalia.auto_blur_lib.activity

import com.elvalia.billinglib.PurchaseResult
import com.elvalia.billinguilib.events.SubscriptionLaunchType
import com.elvalia.billinguilib.fragment.OnBoardingStrategy
import com.elvalia.billinguilib.fragment.SubscriptionConfig
import com.elvalia.billinguilib.fragment.SubscriptionFragment
import com.elvalia.imagefilterlib.FilterAdsConfig
import com.elvalia.imagefilterlib.ImageFilterFragment
import lib.core.bitmap.ViewIds

class LaunchSubscriptionAction(
    private val activity: BlurActivity,
    private val filterFragment: ImageFilterFragment) {

    fun launchSubscription(type: String) {

        val subscriptionConfig = SubscriptionConfig(
            SubscriptionLaunchType(type),
            OnBoardingStrategy.DONT_ONBOARD,
            null
        )

        // onDismissed is empty, so closing the screen without buying leaves the ads config and
        // layout as they were.
        SubscriptionFragment.show(
            fragmentManager = activity.supportFragmentManager,
            containerId = ViewIds.pro_fragment_container,
            subscriptionConfig = subscriptionConfig,
            onPurchaseResult = { purchaseResult ->
                if (purchaseResult == PurchaseResult.PURCHASED) {
                    filterFragment.setAdsConfig(
                        FilterAdsConfig(
                            false, false
                        )
                    )
                    BlurActivity.organizeLayoutOf(activity = activity, isProVersion = true)
                }
            }, onDismissed = {
            }
        )
    }
}
