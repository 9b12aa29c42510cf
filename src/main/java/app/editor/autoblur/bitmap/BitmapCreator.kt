/*
 * Decodes an image inside a Single, so the work runs on whatever scheduler subscribes it, and a
 * missing source or an undecodable stream ends in a FileNotFoundException error. The source is
 * read twice: once for its dimensions and once for its pixels. It is then rotated if an
 * orientation is set.
 */
package app.editor.autoblur.bitmap

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import app.editor.autoblur.bitmap.model.BitmapInfoRequest
import io.reactivex.Single
import java.io.FileNotFoundException
import java.io.InputStream

/** Reads the bitmap of a picked image, scaled down by powers of two to its size limit and turned upright. */
class BitmapCreator(private val application: Application) {

    fun createBitmap(request: BitmapInfoRequest): Single<Bitmap> = Single.fromCallable {
        val info = request.bitmapInfo
        val image = info.imageRequest
        // A function rather than a stream, because each decoding pass needs a fresh stream; a
        // gallery uri wins over a remote uri, which wins over a file path.
        val open: () -> InputStream = {
            (image.galleryPhotoUri ?: image.remotePhotoUri)?.let { application.contentResolver.openInputStream(it) }
                ?: image.photoPath?.let { java.io.File(it).inputStream() }
                ?: throw FileNotFoundException("No image given")
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        open().use { BitmapFactory.decodeStream(it, null, bounds) }
        var sampleSize = 1
        // Doubles the sample size until the longer side fits, using integer division: 4000x3000
        // with a maxSize of 1024 gives 4000, 2000, then 1000, so inSampleSize is 4. A maxSize of 0
        // or less keeps a sample size of 1.
        while (info.maxSize > 0 && maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > info.maxSize) {
            sampleSize *= 2
        }
        val bitmap = open().use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sampleSize }) }
            ?: throw FileNotFoundException("Not an image")
        // The matrix rotates the whole bitmap with filtering; a 90 degree turn swaps the width and
        // height of the result.
        if (info.orientation == 0) bitmap
        else Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(info.orientation.toFloat()) }, true)
    }
}
