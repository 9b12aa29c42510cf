package lib.shared.billingui.product.model

import com.android.billingclient.api.SkuDetails

/** A product of the store that the paywall sells, and what its purchase passes on. */
class ProductModel(val skuDetail: SkuDetails, val extra: Any?)
