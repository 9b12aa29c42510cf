package lib.shared.billingui.fragment.purchase.header

import android.graphics.Bitmap
import com.elvalia.billinguilib.fragment.SubscriptionUIConfig
import com.photoapp.blur.ui.editor.background.data.Resource
import io.reactivex.Observable
import lib.shared.core.cache.ImageCache

class HeaderBitmaps(val original: Bitmap?, val filtered: Bitmap?)

class HeaderBitmapLoader(private val imageCache: ImageCache) {

    /** Loading, then both images of the config, or an error when there is no config or an image can't be read. */
    fun loadHeaderBitmap(config: SubscriptionUIConfig?): Observable<Resource<HeaderBitmaps>> = Observable.create { emitter ->
        emitter.onNext(Resource.loading(null))
        val original = config?.let { imageCache.get(it.originalImagePath) }
        val filtered = config?.let { imageCache.get(it.filteredImagePath) }
        if (original != null && filtered != null) {
            emitter.onNext(Resource.success(HeaderBitmaps(original, filtered)))
        } else {
            emitter.onNext(Resource.error(null, IllegalArgumentException("No header images in $config")))
        }
        emitter.onComplete()
    }
}
