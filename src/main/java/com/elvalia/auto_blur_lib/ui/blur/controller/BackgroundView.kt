/*
 * Draws one bitmap scaled to fill the whole view, cropping whatever overflows and keeping its
 * center on the view's center. The drawing matrix depends on both the view size and the bitmap
 * size, so onSizeChanged and setSrcBitmap both rebuild it, and whichever runs second sets the
 * final result. onDraw only applies that matrix.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.editor.autoblur.util.runIfNotNull
import kotlin.math.max

class BackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private var srcBitmap: Bitmap? = null

    private val drawMatrix = Matrix()

    private var viewRect = RectF()
    private val mappedRect = RectF()

    private val bitmapRect = RectF()

    //paints and shaders-----------------------------------
    private val bitmapPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }

    //util functions-----------------------------------------------------------------------------------------------------
    private fun calculateRect(bitmap: Bitmap) {
        bitmap.runIfNotNull {
            bitmapRect.set(
                0f, 0f, it.width.toFloat(), it.height.toFloat()
            )

            computeCenterCrop()
            mapBitmapRect()

            invalidate()
        }
    }

    // Scales the bitmap to cover the whole view and centers it
    private fun computeCenterCrop() {
        // Scaling by the larger ratio covers the view on both axes. For example, a 1000x1000
        // bitmap in a 1080x1920 view gives scales 1.08 and 1.92. The larger one, 1.92, makes the
        // bitmap 1920x1920, so centerx is (1080-1920)/2 = -420 and crops 420 px from each side,
        // and centery is 0.
        val xScale = viewRect.width() / bitmapRect.width()
        val yScale = viewRect.height() / bitmapRect.height()
        val maxScale = max(xScale, yScale)

        val centerx = (viewRect.width() - bitmapRect.width() * maxScale) / 2f
        val centery = (viewRect.height() - bitmapRect.height() * maxScale) / 2f

        // The translation is post-applied so the offsets are in view pixels, after scaling.
        drawMatrix.setScale(maxScale, maxScale)
        drawMatrix.postTranslate(centerx, centery)
    }

    private fun mapBitmapRect() {
        drawMatrix.mapRect(mappedRect, bitmapRect)
    }

    //overridden functions-----------------------------------------------------------------------------------------------------
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        srcBitmap.runIfNotNull {
            canvas?.drawBitmap(it, drawMatrix, bitmapPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Until a bitmap is set, bitmapRect is empty and the scales divide by zero. calculateRect
        // rebuilds the matrix once a bitmap arrives.
        viewRect.set(
            0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat()
        )

        computeCenterCrop()
        mapBitmapRect()
        invalidate()
    }

    fun setSrcBitmap(bitmap: Bitmap) {
        bitmap.runIfNotNull {
            this.srcBitmap = it
            calculateRect(it)
        }
    }
}
