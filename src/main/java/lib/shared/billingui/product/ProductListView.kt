package lib.shared.billingui.product

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.elvalia.billinguilib.R
import lib.shared.billingui.product.model.ProductModel

/** A product of the paywall's list, and whether it is the selected one. */
class ProductItem(private val product: ProductModel, val isSelected: Boolean) {
    fun getProductModel(): ProductModel = product
}

/** The paywall's products, one row each; a tap on a row selects it. */
class ProductListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var itemSelectedListener: ((ProductItem) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setItems(items: List<ProductItem>) {
        removeAllViews()
        items.forEach { item ->
            val row = LayoutInflater.from(context).inflate(R.layout.item_product, this, false) as TextView
            row.text = item.getProductModel().skuDetail.sku
            row.isSelected = item.isSelected
            row.setOnClickListener { itemSelectedListener?.invoke(item) }
            addView(row)
        }
    }
}
