/*
 * Publishes segmentation results through a BehaviorSubject, so a subscriber gets the latest result
 * at once and every later one. segment() cancels any run still going, emits Loading, then computes
 * the cut-out on the computation scheduler. The result or error is emitted from that thread, so
 * subscribers that touch views must move to the main thread themselves.
 */
package com.editor.autoblur.ui.blur.controller.background.segmentation

import android.graphics.Bitmap
import android.graphics.Color
import com.photoapp.blur.util.AlphaBitmapHolder
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import segmentation.engine.SubjectSegmenter

/**
 * Cuts the subject out of a photo off the main thread and passes on Loading, then Completed with
 * the cut-out or Failed. The photo goes to AlphaBitmapHolder, which the editor's canvas draws
 * through the cut-out.
 */
class SegmentationLoader {
    private val results = BehaviorSubject.create<SegmentationResult>()
    private var disposable: Disposable? = null

    fun observeSegmentation(): Observable<SegmentationResult> = results.hide()

    fun segment(source: Bitmap) {
        // Disposing first keeps an older, slower run from emitting after the newer photo's
        // Loading.
        disposable?.dispose()
        results.onNext(SegmentationResult.Loading)
        disposable = Single.fromCallable { cutOut(source) }
            .subscribeOn(Schedulers.computation())
            .subscribe({ results.onNext(SegmentationResult.Completed(it)) }, { results.onNext(SegmentationResult.Failed(it)) })
    }

    private fun cutOut(source: Bitmap): Bitmap {
        // A null mask becomes an error, which reaches subscribers as Failed.
        val mask = SubjectSegmenter.segment(source) ?: throw IllegalStateException("No subject in the image")
        // Set before the pixel loop, so the holder already has the new photo while the cut-out is
        // still being built.
        AlphaBitmapHolder.alphaBitmap = source
        val pixels = IntArray(source.width * source.height)
        val maskPixels = IntArray(pixels.size)
        source.getPixels(pixels, 0, source.width, 0, 0, source.width, source.height)
        // The mask is read at the source's size, so it must be at least that big or getPixels
        // throws, which also ends as Failed.
        mask.getPixels(maskPixels, 0, source.width, 0, 0, source.width, source.height)
        for (i in pixels.indices) {
            // Only fully transparent mask pixels clear the photo: a mask alpha of 0 gives a
            // transparent pixel, while an alpha of 1 or 255 keeps the photo's pixel as it was.
            if (Color.alpha(maskPixels[i]) == 0) pixels[i] = Color.TRANSPARENT
        }
        return Bitmap.createBitmap(pixels, source.width, source.height, Bitmap.Config.ARGB_8888)
    }

    /**
     * Stops a running cut-out; the subject is never completed, so it still replays its last
     * result.
     */
    fun dispose() {
        disposable?.dispose()
    }
}
