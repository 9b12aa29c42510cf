/*
 * Reads the pro product's free-trial period once, when the view model is built. It keeps the
 * promote's state in LiveData, starting as COUNTING. onPromoteShown switches the state to
 * SKIPPABLE after three seconds on the main thread, and onCleared drops that pending change.
 */
package com.elvalia.billinguilib.fragment.promote

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.editor.billing.PurchaseManager
import com.elvalia.billinguilib.fragment.SubscriptionFragment

/** The free trial of the pro product, as the store gives it, and the promote's countdown before it can be closed. */
class PromoteTrialViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * With no product details or no trial period, this is an empty string, and getFreeTrialDays
     * returns 0 for it.
     */
    private val freeTrialPeriod = PurchaseManager.getInstance(application)
        .productDetails(listOf(SubscriptionFragment.PRO_PRODUCT_ID)).firstOrNull()?.freeTrialPeriod.orEmpty()

    private val viewStateLiveData = MutableLiveData(PromoteTrialViewState(PromoteTrialShowingState.COUNTING))
    private val handler = Handler(Looper.getMainLooper())

    fun getViewStateLiveData(): LiveData<PromoteTrialViewState> = viewStateLiveData

    fun hasFreeTrial(): Boolean = getFreeTrialDays() > 0

    /** The days of the ISO-8601 trial period ("P3D", "P1W"); 0 for none. */
    fun getFreeTrialDays(): Int {
        // Only week and day parts are read. "P1W" gives 7 and "P1W2D" gives 9. A period with
        // months, such as "P1M", does not match and gives 0.
        val match = Regex("P(?:(\\d+)W)?(?:(\\d+)D)?").matchEntire(freeTrialPeriod) ?: return 0
        val weeks = match.groupValues[1].toIntOrNull() ?: 0
        val days = match.groupValues[2].toIntOrNull() ?: 0
        return weeks * 7 + days
    }

    fun onPromoteShown() {
        handler.postDelayed({
            viewStateLiveData.value = PromoteTrialViewState(PromoteTrialShowingState.SKIPPABLE)
        }, COUNTING_MILLIS)
    }

    override fun onCleared() {
        handler.removeCallbacksAndMessages(null)
    }

    private companion object {
        const val COUNTING_MILLIS = 3000L
    }
}
