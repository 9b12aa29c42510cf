/*
 * Every change to the products or the selection rebuilds the whole list of items with their
 * selected flags and posts it as one view state. setProductId is the only call that fills the
 * products, so selectFeature and selectedProduct mean little before it.
 */
package lib.shared.billingui.fragment.purchase

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.editor.billing.PurchaseManager
import io.reactivex.disposables.CompositeDisposable
import lib.shared.billingui.product.ProductItem
import lib.shared.billingui.product.model.ProductModel

/** The paywall's products from the store and the one selected (the first, until the user picks another). */
class PurchaseProductViewModel(application: Application) : AndroidViewModel(application) {

    val billing = PurchaseManager.getInstance(application)

    private val stateLiveData = MutableLiveData<PurchaseProductViewState>()
    val state: LiveData<PurchaseProductViewState> = stateLiveData

    private val disposables = CompositeDisposable()
    private var products: List<ProductModel> = emptyList()
    private var selected: ProductModel? = null

    fun setProductId(productId: String?) {
        // listOfNotNull drops a null id, so a null asks the store for no product at all. When
        // nothing comes back, firstOrNull leaves selected null.
        products = billing.productDetails(listOfNotNull(productId)).map { ProductModel(it, null) }
        selected = products.firstOrNull()
        publish()
    }

    fun selectFeature(product: ProductModel) {
        selected = product
        publish()
    }

    fun selectedProduct(): ProductModel? = selected

    /** Reads the purchases again; their observers get the state. */
    fun restore() {
        disposables.add(billing.purchasedStatus().subscribe())
    }

    private fun publish() {
        // The selection is matched with ==. ProductModel is a plain class, so only the very
        // instance held in products counts as selected.
        stateLiveData.value = PurchaseProductViewState(products.map { ProductItem(it, it == selected) })
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
