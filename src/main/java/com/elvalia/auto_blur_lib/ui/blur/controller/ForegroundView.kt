/*
 * Shows a source bitmap's pixels only where a segmentation bitmap is opaque, fitted whole inside
 * the view and centered, over a tiled pattern that fills the view. setSegmentedBitmap sets the
 * geometry: its size and the view size from onSizeChanged produce one fit-center matrix, which
 * onDraw uses for both bitmaps. setSrcBitmap only swaps the pixels and redraws, so the source
 * lines up with the mask only when both bitmaps have the same dimensions. Nothing is drawn, not
 * even the pattern, until a segmented bitmap is set.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.View

import lib.blur.common.R
import com.editor.autoblur.util.runIfNotNull
import kotlin.math.min

class ForegroundView : View {

    private var segmentedBitmap: Bitmap? = null
    private var srcBitmap: Bitmap? = null

    private val drawMatrix = Matrix()

    private var viewRect = RectF()
    private val mappedRect = RectF()

    private val bitmapRect = RectF()

    //paints and shaders-----------------------------------
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        // SRC_IN keeps the incoming pixels' color only where the layer already has alpha, scaled
        // by that alpha, so the segmented bitmap acts as the mask.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    private val layerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }
    private val patternBitmap: Bitmap = BitmapFactory.decodeResource(
        resources, R.drawable.ic_dama_pattern
    )
    /**
     * REPEAT on both axes tiles the pattern across any rectangle drawn with patternPaint.
     */
    private val patternShader = BitmapShader(
        patternBitmap,
        Shader.TileMode.REPEAT,
        Shader.TileMode.REPEAT
    )
    private val patternPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = patternShader
    }

    //constuctors-----------------------------------------------------------------------------------------------------
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(context, attrs, defStyle)

    //util functions-----------------------------------------------------------------------------------------------------
    private fun computeFitCenter() {
        val xScale = viewRect.width() / bitmapRect.width()
        val yScale = viewRect.height() / bitmapRect.height()
        // The smaller ratio keeps the whole bitmap visible. For example, a 1000x1000 bitmap in a
        // 1080x1920 view gives a minimum of 1.08 and a 1080x1080 image, with centery (1920-1080)/2
        // = 420, leaving bands of pattern above and below.
        val minScale = min(xScale, yScale)

        val centerx = (viewRect.width() - bitmapRect.width() * minScale) / 2f
        val centery = (viewRect.height() - bitmapRect.height() * minScale) / 2f

        drawMatrix.setScale(minScale, minScale)
        drawMatrix.postTranslate(centerx, centery)
    }

    private fun mapBitmapRect() {
        drawMatrix.mapRect(mappedRect, bitmapRect)
    }

    //overridden functions-----------------------------------------------------------------------------------------------------
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        segmentedBitmap.runIfNotNull {
            canvas?.drawRect(viewRect, patternPaint)

            // Drawing into an offscreen layer confines SRC_IN to the mask and the source, so the
            // pattern underneath is not erased. The two-argument saveLayer overload exists from
            // API 21, and older versions use the form with flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas?.saveLayer(viewRect, layerPaint)
            } else {
                canvas?.saveLayer(viewRect, layerPaint, Canvas.ALL_SAVE_FLAG)
            }

            canvas?.drawBitmap(it, drawMatrix, layerPaint)

            srcBitmap.runIfNotNull { bitmap ->
                canvas?.drawBitmap(bitmap, drawMatrix, maskPaint)
            }
            // Restore pairs with saveLayer and composites the masked layer over the pattern.
            canvas?.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewRect.set(
            0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat()
        )

        computeFitCenter()
        mapBitmapRect()
        invalidate()
    }

    fun setSegmentedBitmap(bitmap: Bitmap) {
        bitmap.runIfNotNull {
            this.segmentedBitmap = it

            bitmapRect.set(
                0f, 0f, it.width.toFloat(), it.height.toFloat()
            )

            computeFitCenter()
            mapBitmapRect()

            invalidate()
        }
    }

    fun setSrcBitmap(bitmap: Bitmap) {
        bitmap.runIfNotNull {
            this.srcBitmap = it
            invalidate()
        }
    }
}
