package com.photoapp.imageblur.processor

import android.graphics.Bitmap
import com.editor.common.extensions.safeDispose
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Blurs a bitmap: a box blur, run twice, on a copy shrunk by [DOWNSCALE]. The result is that small
 * copy; getScaleFactor() tells how much it must be scaled up to cover the source again.
 */
class BlurProcessor {
    private var scaleFactor = 1f
    private var disposable: Disposable? = null

    fun getScaleFactor(): Float = scaleFactor

    /** [onResult] gets the blurred bitmap (the source itself for a radius of 0); off the main thread when [background]. */
    fun blur(src: Bitmap?, radius: Int, background: Boolean, onResult: (Bitmap) -> Unit) {
        if (src == null || src.isRecycled) return
        disposable.safeDispose()
        val work = Single.fromCallable { process(src, radius) }
        if (background) {
            disposable = work.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (bitmap, factor) -> deliver(bitmap, factor, onResult) }
        } else {
            val (bitmap, factor) = work.blockingGet()
            deliver(bitmap, factor, onResult)
        }
    }

    private fun deliver(bitmap: Bitmap, factor: Float, onResult: (Bitmap) -> Unit) {
        scaleFactor = factor
        onResult(bitmap)
    }

    private fun process(src: Bitmap, radius: Int): Pair<Bitmap, Float> {
        if (radius <= 0) return src to 1f
        val factor = DOWNSCALE.coerceAtMost(minOf(src.width, src.height))
        val width = src.width / factor
        val height = src.height / factor
        val source = IntArray(src.width * src.height)
        src.getPixels(source, 0, src.width, 0, 0, src.width, src.height)
        // Each pixel of the small copy is the average of its factor x factor block.
        val pixels = IntArray(width * height) { i ->
            val x0 = i % width * factor
            val y0 = i / width * factor
            val sums = IntArray(4)
            for (y in y0 until y0 + factor) for (x in x0 until x0 + factor) addTo(sums, source[y * src.width + x], 1)
            pack(sums, factor * factor)
        }
        val boxRadius = (radius / factor).coerceAtLeast(1)
        repeat(PASSES) {
            boxBlur(pixels, width, height, boxRadius, horizontal = true)
            boxBlur(pixels, width, height, boxRadius, horizontal = false)
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888) to factor.toFloat()
    }

    /** Replaces each pixel by the average of the 2 * radius + 1 pixels around it on its row (or column), clamped at the edges. */
    private fun boxBlur(pixels: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val line = IntArray(length)
        val sums = IntArray(4)
        for (l in 0 until lines) {
            fun index(p: Int) = if (horizontal) l * width + p.coerceIn(0, length - 1) else p.coerceIn(0, length - 1) * width + l
            sums.fill(0)
            for (p in -radius..radius) addTo(sums, pixels[index(p)], 1)
            for (p in 0 until length) {
                line[p] = pack(sums, 2 * radius + 1)
                addTo(sums, pixels[index(p + radius + 1)], 1)
                addTo(sums, pixels[index(p - radius)], -1)
            }
            for (p in 0 until length) pixels[index(p)] = line[p]
        }
    }

    private fun addTo(sums: IntArray, color: Int, sign: Int) {
        sums[0] += sign * (color ushr 24)
        sums[1] += sign * (color shr 16 and 0xFF)
        sums[2] += sign * (color shr 8 and 0xFF)
        sums[3] += sign * (color and 0xFF)
    }

    private fun pack(sums: IntArray, count: Int): Int =
        (sums[0] / count shl 24) or (sums[1] / count shl 16) or (sums[2] / count shl 8) or (sums[3] / count)

    private companion object {
        const val DOWNSCALE = 4
        const val PASSES = 2
    }
}
