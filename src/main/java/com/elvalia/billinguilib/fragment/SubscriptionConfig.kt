/*
 * Groups the paywall's launch settings. SubscriptionFragment.show reads only the launch type.
 */
package com.elvalia.billinguilib.fragment

import com.elvalia.billinguilib.events.SubscriptionLaunchType

class SubscriptionConfig(
    val subscriptionLaunchType: SubscriptionLaunchType,
    val onBoardingStrategy: OnBoardingStrategy,
    val subscriptionOfferDetails: String?
)
