/*
 * The onboarding choices for the paywall; DONT_ONBOARD is the only one.
 */
package com.elvalia.billinguilib.fragment

enum class OnBoardingStrategy {
    DONT_ONBOARD
}
