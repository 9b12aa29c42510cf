/*
 * Draws one bitmap scaled to cover the whole view and centred, cropping whatever overflows. The
 * matrix is rebuilt both when a bitmap is set and when the view is resized, so it reflects
 * whichever of the two happened last.
 */
package com.elvalia.auto_blur_lib.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.editor.autoblur.util.runIfNotNull as runIfAvailable

import kotlin.math.max

class BackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var bitmap: Bitmap? = null
    private val matrix = Matrix()

    private var viewRect = RectF()
    private val mappedRect = RectF()
    private val bitmapRect = RectF()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }

    fun setSrcBitmap(bitmap: Bitmap) {
        bitmap.runIfAvailable {
            this.bitmap = it
            calculateRect(it)
        }
    }

    fun calculateRect(bitmap: Bitmap) {
        bitmap.runIfAvailable {
            bitmapRect.set(0.0f, 0.0f, it.width.toFloat(), it.height.toFloat())
            calculateScale()
            mapRect()
            invalidate()
        }
    }

    private fun calculateScale() {
        // Taking the larger ratio makes the bitmap fill both dimensions. Example: a 1080×1920 view
        // and a 1000×1000 bitmap give scale max(1.08, 1.92) = 1.92, so the scaled image is 1920
        // wide, dx = (1080 − 1920)/2 = −420 trims 420 px from each side, and dy = 0.
        val scale = max(viewRect.width() / bitmapRect.width(), viewRect.height() / bitmapRect.height())
        val dx = (viewRect.width() - bitmapRect.width() * scale) / 2f
        val dy = (viewRect.height() - bitmapRect.height() * scale) / 2f
        matrix.setScale(scale, scale)
        matrix.postTranslate(dx, dy)
    }

    private fun mapRect() {
        matrix.mapRect(mappedRect, bitmapRect)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        bitmap.runIfAvailable {
            // Drawing goes through the matrix, so the bitmap itself is never rescaled and the view
            // only needs a new matrix on resize.
            canvas?.drawBitmap(it, matrix, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())

        calculateScale()
        mapRect()
        invalidate()
    }

}
