/*
 * Sends the paywall's events to the shared event tracker: when it is shown, when it is closed and
 * when the buy button is tapped. Only the tap carries a value, the product id of the chosen
 * product.
 */
package lib.shared.billingui.analytics

import analytics.events.api.Event
import analytics.events.api.EventTracker

object SubscriptionAnalytics {

    fun onFragmentShown() {
        EventTracker.instance.track(Event.Builder().build("subscription_shown"))
    }

    fun onClose() {
        EventTracker.instance.track(Event.Builder().build("subscription_closed"))
    }

    fun onBuyButtonClicked(productId: String) {
        EventTracker.instance.track(Event.Builder().build("subscription_buy_clicked", productId))
    }
}
