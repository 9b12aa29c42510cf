package com.photoapp.blur.ui.editor.background.data.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.Origin
import com.photoapp.blur.ui.editor.background.data.Resource
import com.photoapp.blur.ui.editor.background.data.load.BackgroundLoadResult
import io.reactivex.Observable
import java.io.IOException
import java.net.URL

/**
 * Loads the bitmap of a chosen background: from the app's assets, the network or a file, as the
 * item's origin says. The removal item gives a transparent background; no item keeps the photo's
 * own (Original).
 */
class BackgroundBitmapRenderer(private val context: Context) {

    fun render(loadResult: BackgroundLoadResult?): Observable<Resource<BackgroundBitmapResult>> = Observable.create { emitter ->
        emitter.onNext(Resource.loading(null))
        val item = loadResult?.backgroundItem
        try {
            val background = when {
                item == null -> BackgroundBitmap.Original
                item.isRemoval -> BackgroundBitmap.Transparent
                item.origin == Origin.ASSET -> BackgroundBitmap.Asset(context.assets.open(item.backgroundUrl.orEmpty()).use(::decode))
                item.origin == Origin.REMOTE -> BackgroundBitmap.Remote(URL(item.backgroundUrl).openStream().use(::decode))
                else -> BackgroundBitmap.Local(BitmapFactory.decodeFile(item.backgroundUrl) ?: throw IOException("Can't read ${item.backgroundUrl}"))
            }
            emitter.onNext(Resource.success(BackgroundBitmapResult(background)))
        } catch (e: IOException) {
            emitter.onNext(Resource.error(null, e))
        }
        emitter.onComplete()
    }

    private fun decode(stream: java.io.InputStream): Bitmap =
        BitmapFactory.decodeStream(stream) ?: throw IOException("Not an image")
}
