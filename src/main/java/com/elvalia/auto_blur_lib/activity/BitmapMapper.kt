/*
 * Turns a loaded bitmap resource into a processing stream. On success the bitmap goes to the
 * processor together with the activity's selected background index. On failure a single error
 * outcome is emitted instead, carrying an empty result and the resource's error.
 */
package com.elvalia.auto_blur_lib.activity

import android.graphics.Bitmap
import io.reactivex.Observable
import io.reactivex.functions.Function
import lib.core.bitmap.data.resource.Resource
import lib.core.bitmap.render.BitmapProcessor
import lib.core.bitmap.render.BitmapResult
import lib.core.common.result.Outcome

class BitmapMapper(private val bitmapProcessor : BitmapProcessor,
                   private val activity: BlurActivity
) : Function<Resource<Bitmap>, Observable<Outcome<BitmapResult>>> {
    override fun apply(resource: Resource<Bitmap>): Observable<Outcome<BitmapResult>> {
        return if (resource.isSuccess) {
            this.bitmapProcessor.process(resource.data!!, BlurActivity.getSelectedBackgroundIndex(activity))
        } else Observable.just(
            Outcome.error(
                BitmapResult.empty(),
                resource.error!!
            )
        )
    }
}
