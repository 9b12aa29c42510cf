/*
 * Maps a billing launch result to a PurchaseProcessResult on Dispatchers.IO. Cancellation, billing
 * error, pending and already-owned results map directly, without any repository call. A successful
 * launch builds a verify request from its first purchase and suspends until the repository emits a
 * Success or Error.
 */
package com.elvalia.payboxlib.controller.purchase

import com.android.billingclient.api.Purchase
import com.elvalia.payboxlib.PurchaseProcessResult
import com.elvalia.payboxlib.api.inapp.repository.InAppProductRepository
import com.elvalia.payboxlib.api.inapp.repository.InAppVerifyRequest
import com.elvalia.payboxlib.api.inapp.repository.InAppVerifyResult
import com.elvalia.payboxlib.client.purchase.launcher.PurchaseLaunchResult

import userinfo.UserInfoProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withContext

/**
 * Processes in-app product purchase results and verifies them through [InAppProductRepository].
 */
internal class InAppProductPurchaseProcessController(
    private val inAppProductRepository: InAppProductRepository,
    private val userInfoProvider: UserInfoProvider,
) {

    /**
     * The request combines the user ID fetched from the provider with the purchase's package name,
     * first product ID and token; products.first() throws NoSuchElementException when the purchase
     * lists no products.
     */
    private suspend fun Purchase.generateVerifyRequest(): InAppVerifyRequest {
        return InAppVerifyRequest(
            userId = userInfoProvider.getUserId(),
            packageName = packageName,
            productId = products.first(),
            token = purchaseToken
        )
    }

    private suspend fun InAppVerifyRequest.sendVerifyRequest(): PurchaseProcessResult {
        // Any result other than Success or Error maps to null and is skipped, so first() waits for
        // the first definitive outcome; if the flow completes without one, first() throws
        // NoSuchElementException.
        return inAppProductRepository.verify(this).mapNotNull { result ->
            when (result) {
                is InAppVerifyResult.Success -> {
                    PurchaseProcessResult.Verified(
                        purchase = result.data
                    )
                }
                is InAppVerifyResult.Error -> {
                    PurchaseProcessResult.VerificationFailed.Error(
                        error = result.error
                    )
                }
                else -> null
            }
        }.first()
    }

    suspend fun process(purchaseResult: PurchaseLaunchResult): PurchaseProcessResult {
        return withContext(Dispatchers.IO) {
            when (purchaseResult) {
                is PurchaseLaunchResult.Canceled -> PurchaseProcessResult.Canceled()
                is PurchaseLaunchResult.BillingError -> PurchaseProcessResult.Error(
                    Throwable(
                        "Billing Purchase Failed: " + purchaseResult.error
                    )
                )
                is PurchaseLaunchResult.Pending -> PurchaseProcessResult.Pending
                is PurchaseLaunchResult.AlreadyOwned -> PurchaseProcessResult.AlreadyOwned
                is PurchaseLaunchResult.Success -> {
                    // Only the first purchase is verified and any further ones are ignored; an
                    // empty purchases list makes first() throw NoSuchElementException.
                    val purchase = purchaseResult.purchases.first()
                    val request = purchase.generateVerifyRequest()
                    request.sendVerifyRequest()
                }
            }
        }
    }
}
