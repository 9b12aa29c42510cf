/*
 * Reports a completed subscription purchase to the shared event tracker, tagged with the product
 * id of the paywall's launch type.
 */
package lib.shared.billingui.analytics

import analytics.events.api.Event
import analytics.events.api.EventTracker
import com.elvalia.billinguilib.events.SubscriptionLaunchType

object PurchaseEventAnalytics {

    fun logEvent(launchType: SubscriptionLaunchType) {
        EventTracker.instance.track(Event.Builder().build("subscription_purchased", launchType.productId))
    }
}
