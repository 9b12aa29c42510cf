/*
 * The paywall's product rows that the screen draws, each with its selected flag.
 */
package lib.shared.billingui.fragment.purchase

import lib.shared.billingui.product.ProductItem

class PurchaseProductViewState(val products: List<ProductItem>)
