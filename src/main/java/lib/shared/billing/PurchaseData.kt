/*
 * Carries one purchase result from the billing library as a single data-class value.
 */
package lib.shared.billing

import com.elvalia.billinglib.PurchaseResult

data class PurchaseData(val purchaseResult: PurchaseResult)
