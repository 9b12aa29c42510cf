package com.editor.billing

import android.app.Activity
import android.content.Context
import androidx.annotation.VisibleForTesting
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.elvalia.billinglib.PurchaseResult
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import lib.shared.billing.PurchaseData

/** The outcome of a purchase flow: failed, or the purchase's data. */
class PurchaseResponse(val isFailed: Boolean, val data: PurchaseData?)

/**
 * The user's purchases, as the billing client knows them: whether pro is bought (an empty product
 * id means any product), its changes, the store's products and the purchase flow.
 */
class PurchaseManager(private val billingClient: BillingClient) {

    private val purchaseState = BehaviorSubject.createDefault(hasPurchase(""))

    /** The current purchased state, then each change. */
    fun observePurchaseState(productId: String): Observable<Boolean> =
        purchaseState.map { hasPurchase(productId) }.distinctUntilChanged()

    fun subscriptionStatusFlow(): Observable<Boolean> = observePurchaseState("")

    /** The purchased state, read once. */
    fun subscriptionStatus(productId: String): Observable<Boolean> = Observable.fromCallable { hasPurchase(productId) }

    /** Reads the purchases again (a restore) and passes the state on to the observers. */
    fun purchasedStatus(): Observable<Boolean> = subscriptionStatus("").doOnNext { purchaseState.onNext(it) }

    fun productDetails(productIds: List<String>): List<SkuDetails> = billingClient.querySkuDetails(productIds)

    fun purchase(activity: Activity, skuDetails: SkuDetails, extra: Any?): Observable<PurchaseResponse> =
        Observable.create { emitter ->
            billingClient.launchBillingFlow(activity, skuDetails) { responseCode, purchases ->
                val purchased = responseCode == BillingClient.OK && purchases.any { it.sku == skuDetails.sku }
                if (purchased) {
                    purchaseState.onNext(true)
                }
                emitter.onNext(PurchaseResponse(!purchased, if (purchased) PurchaseData(PurchaseResult.PURCHASED) else null))
                emitter.onComplete()
            }
        }

    private fun hasPurchase(productId: String) =
        billingClient.queryPurchases().any { productId.isEmpty() || it.sku == productId }

    companion object {
        @Volatile
        private var instance: PurchaseManager? = null

        fun getInstance(context: Context): PurchaseManager = instance ?: synchronized(this) {
            instance ?: PurchaseManager(BillingClient(context.applicationContext)).also { instance = it }
        }

        /** Puts another manager in place, e.g. one over another billing client. */
        @VisibleForTesting
        fun setInstance(purchaseManager: PurchaseManager?) {
            instance = purchaseManager
        }
    }
}
