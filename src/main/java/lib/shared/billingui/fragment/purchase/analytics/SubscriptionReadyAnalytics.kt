/*
 * Reports when the subscription-ready screen is shown and closed to the shared event tracker. Each
 * event is tagged with the launch type's product id.
 */
package lib.shared.billingui.fragment.purchase.analytics

import analytics.events.api.Event
import analytics.events.api.EventTracker
import com.elvalia.billinguilib.events.SubscriptionLaunchType

object SubscriptionReadyAnalytics {

    fun logShown(launchType: SubscriptionLaunchType) {
        EventTracker.instance.track(Event.Builder().build("subscription_ready_shown", launchType.productId))
    }

    fun logClose(launchType: SubscriptionLaunchType) {
        EventTracker.instance.track(Event.Builder().build("subscription_ready_closed", launchType.productId))
    }
}
