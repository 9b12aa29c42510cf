/*
 * Handles a save click by rendering the current renderer source. When the render callback runs, it
 * marks the activity's save as started and then finishes saving.
 */
package com.elvalia.auto_blur_lib.activity

import android.view.View
import lib.core.bitmap.render.BitmapRenderer
import lib.core.bitmap.render.RendererSource

class SaveButtonClickListener(private val activity : BlurActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        BitmapRenderer.render(RendererSource.instance.get()) {
            BlurActivity.setSaveStarted(this@SaveButtonClickListener.activity, true)
            BlurActivity.finishSaving(this@SaveButtonClickListener.activity)
        }
    }
}
