/*
 * Shows the source image only where a segmentation bitmap has coverage, over a tiled pattern
 * background, with everything fitted inside the view. setSegmentedBitmap sets the image size that
 * drives the fit-centre matrix. The same matrix also places the source bitmap, so the two line up
 * only when they share dimensions. setSrcBitmap only invalidates and does not rebuild the matrix.
 */
package com.elvalia.auto_blur_lib.view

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

import app.editor.autoblur.R
import com.editor.autoblur.util.runIfNotNull as runIfAvailable

import kotlin.math.min

class ForegroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    private val matrix = Matrix()
    private val srcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }

    private var srcBitmap: Bitmap? = null
    private var segmentedBitmap: Bitmap? = null

    private var viewRect = RectF()
    private val mappedRect = RectF()
    private val imageRect = RectF()

    private val patternBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_dama_pattern)

    private val patternShader = BitmapShader(patternBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
    private val patternPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = patternShader
    }

    private fun calculateScale() {
        // The smaller ratio keeps the whole image visible. Example: a 1080×1920 view and a
        // 1000×1000 image give scale 1.08 and a 1080×1080 image, with dx = 0 and dy = (1920 −
        // 1080)/2 = 420.
        val scale = min(viewRect.width() / imageRect.width(), viewRect.height() / imageRect.height())
        val dx = (viewRect.width() - imageRect.width() * scale) / 2f
        val dy = (viewRect.height() - imageRect.height() * scale) / 2f
        matrix.setScale(scale, scale)
        matrix.postTranslate(dx, dy)
    }

    private fun mapRect() {
        matrix.mapRect(mappedRect, imageRect)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        segmentedBitmap.runIfAvailable {
            canvas?.drawRect(viewRect, patternPaint)

            // The layer isolates the next two draws from the pattern beneath. Without it, SRC_IN
            // would read the opaque pattern as its destination and let the whole source image
            // through. The two-argument overload needs Lollipop, so older versions pass
            // ALL_SAVE_FLAG.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas?.saveLayer(viewRect, srcPaint)
            } else {
                canvas?.saveLayer(viewRect, srcPaint, Canvas.ALL_SAVE_FLAG)
            }

            canvas?.drawBitmap(it, matrix, srcPaint)

            // With SRC_IN, source pixels survive only where the segmented bitmap already left
            // alpha in the layer, and they are scaled by that alpha.
            srcBitmap.runIfAvailable { bitmap ->
                canvas?.drawBitmap(bitmap, matrix, maskPaint)
            }
            // Restoring composites the masked result onto the pattern.
            canvas?.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())

        calculateScale()
        mapRect()
        invalidate()
    }

    fun setSegmentedBitmap(bitmap: Bitmap) {
        bitmap.runIfAvailable {
            segmentedBitmap = it
            imageRect.set(0.0f, 0.0f, it.width.toFloat(), it.height.toFloat())

            calculateScale()
            mapRect()
            invalidate()
        }
    }

    fun setSrcBitmap(bitmap: Bitmap) {
        bitmap.runIfAvailable {
            srcBitmap = it
            invalidate()
        }
    }

}
