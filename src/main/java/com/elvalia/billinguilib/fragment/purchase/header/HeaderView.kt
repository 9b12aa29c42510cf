package com.elvalia.billinguilib.fragment.purchase.header

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import com.editor.autoblur.util.runIfNotNull


/**
 * Custom view to display original and filtered bitmap side by side with scroll and scale gestures
 *
 * @property sourceBitmap Original bitmap which is fit into the left half of the view
 * @property filteredBitmap Filtered bitmap which is fit into the right half of the view
 */
internal class HeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var sourceBitmap: Bitmap? = null
    private var filteredBitmap: Bitmap? = null
    /**
     * Lazily assigned by computeMinScale once a source bitmap and view size exist; onScale never
     * lets the source scale drop below it.
     */
    private var minScale = 0f
    private var scaling = false
    private var disabled = false
    private var viewChangedListener: (() -> Unit)? = null

    private val matrixValues = FloatArray(9)

    private val imageMatrix = Matrix()
    private val filterMatrix = Matrix()

    private val rightHalf = RectF()
    private val viewBounds = RectF()
    private val imageBounds = RectF()
    private val imageRect = RectF()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    private var showBadge: Boolean = true

    /**
     * Scroll moves both matrices by the same amount, so the two halves stay aligned on the same
     * region of the image.
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(event: MotionEvent?): Boolean {
            // A new touch sequence clears the flag set by onScale, so a pinch blocks panning only
            // until the next finger-down.
            if (scaling)
                scaling = false

            return super.onDown(event)
        }

        override fun onScroll(sourceEvent: MotionEvent?, currentEvent: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if (scaling) {
                return false
            }

            // A horizontal step is applied only if the image's right edge stays past the midline
            // and its left edge stays left of 0. Otherwise that axis is skipped for this event.
            if (imageRect.right - distanceX > rightHalf.left && imageRect.left - distanceX < 0) {
                imageMatrix.postTranslate(-distanceX, 0f)
                filterMatrix.postTranslate(-distanceX, 0f)
            }

            if (imageRect.bottom - distanceY > rightHalf.height() && imageRect.top - distanceY < 0) {
                imageMatrix.postTranslate(0f, -distanceY)
                filterMatrix.postTranslate(0f, -distanceY)
            }

            imageMatrix.mapRect(imageRect, imageBounds)
            viewChangedListener?.invoke()
            invalidate()
            return true
        }

    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector?): Boolean {
            scaling = true
            applyZoom(detector!!.scaleFactor, detector.focusX, detector.focusY)

            // Reading MSCALE_X alone is enough because applyZoom always scales both axes by the
            // same factor. For example, a scale of 0.4 with minScale 0.5 is corrected by a further
            // 1.25 zoom.
            imageMatrix.getValues(matrixValues)
            val scale = matrixValues[Matrix.MSCALE_X]
            if (scale < minScale) {
                applyZoom(minScale / scale, detector.focusX, detector.focusY)
            }

            viewChangedListener?.invoke()
            return true
        }
    })

    /**
     * Put given bitmap beside the original bitmap; the original is fit again with it, so both
     * halves show the same region of the image
     */
    fun setFilteredBitmap(bitmap: Bitmap?) {
        filteredBitmap = bitmap

        fitImageBitmap()
        fitFilteredBitmap()
        invalidate()
    }

    /**
     * Put given bitmap as an original bitmap into the view with half of canvas size
     */
    fun setImageBitmap(bitmap: Bitmap?) {
        sourceBitmap = bitmap

        fitImageBitmap()
        invalidate()
    }

    /**
     * Sets the listener which is invoked when the matrices change by scroll or scale gestures
     */
    fun setOnViewChangedListener(onViewChangedListener: () -> Unit) {
        this.viewChangedListener = onViewChangedListener
    }

    /**
     * Calculates minimum allowed scale for original bitmap and fit it into center of the image space in proper size
     */
    private fun fitImageBitmap() {
        sourceBitmap?.run {
            imageBounds.set(0f, 0f, sourceBitmap!!.width.toFloat(), sourceBitmap!!.height.toFloat())

            computeMinScale()

            imageMatrix.setScale(minScale, minScale)
            // This centres the image in the whole view, then moves it left by a quarter width to
            // centre it in the left half. For example, with view 1000x500, bitmap 1000x1000 and
            // minScale 0.5: x = (1000-500)/2 - 250 = 0, y = 0.
            imageMatrix.postTranslate(
                (viewBounds.width() - minScale * sourceBitmap!!.width) / 2 - viewBounds.width() / 4,
                (viewBounds.height() - minScale * sourceBitmap!!.height) / 2
            )

            imageMatrix.mapRect(imageRect, imageBounds)
            invalidate()
        }
    }

    /**
     * Calculates the scale for filtered bitmap and fit it into center of the filtered space in proper size
     */
    private fun fitFilteredBitmap() {
        filteredBitmap?.run {
            val scale = maxOf(
                (viewBounds.width() / 2) / filteredBitmap!!.width,
                viewBounds.height() / filteredBitmap!!.height
            )

            filterMatrix.setScale(scale, scale)
            // Same centring as the source, but shifted right by a quarter width so it lands in the
            // right half.
            filterMatrix.postTranslate(
                (viewBounds.width() - scale * filteredBitmap!!.width) / 2 + viewBounds.width() / 4,
                (viewBounds.height() - scale * filteredBitmap!!.height) / 2
            )
            invalidate()
        }
    }

    /**
     * Calculates and clamps width from edges like if original bitmap is bigger than screen's half size it will be swipeable
     */
    private fun clampHorizontal() {
        // Only one edge is corrected per axis: the right edge is pulled back to the midline,
        // otherwise the left edge goes to 0.
        if (imageRect.right < rightHalf.left) {
            val dx = -(imageRect.right - rightHalf.left)
            imageMatrix.postTranslate(dx, 0f)
            filterMatrix.postTranslate(dx, 0f)
        } else if (imageRect.left > 0) {
            imageMatrix.postTranslate(-imageRect.left, 0f)
            filterMatrix.postTranslate(-imageRect.left, 0f)
        }
    }

    /**
     * Calculates and clamps height from edges like if original bitmap is bigger than screen's half size it will be swipeable
     */
    private fun clampVertical() {
        if (imageRect.bottom < rightHalf.height()) {
            val dy = -(imageRect.bottom - rightHalf.height())
            imageMatrix.postTranslate(0f, dy)
            filterMatrix.postTranslate(0f, dy)
        } else if (imageRect.top > 0f) {
            imageMatrix.postTranslate(0f, -imageRect.top)
            filterMatrix.postTranslate(0f, -imageRect.top)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (canvas == null) {
            return
        }

        // The outer layer holds an opaque rect as a mask. The inner layer is composited onto it
        // with SRC_IN when the second restore runs.
        canvas.saveLayer(viewBounds, null, Canvas.ALL_SAVE_FLAG)

        paint.xfermode = null
        canvas.drawRect(viewBounds, paint)
        paint.xfermode = xfermode

        canvas.saveLayer(viewBounds, paint, Canvas.ALL_SAVE_FLAG)

        runIfNotNull(sourceBitmap) {
            canvas.drawBitmap(it, imageMatrix, null)
        }

        // The clip comes after the source is drawn, so the source fills the layer while the
        // filtered bitmap covers only the right half.
        canvas.clipRect(rightHalf)

        runIfNotNull(filteredBitmap) {
            canvas.drawBitmap(it, filterMatrix, null)
        }

        // Two restores match the two saveLayer calls; the clip is dropped with the inner layer.
        canvas.restore()
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The fit methods read viewBounds, so fits made before the first layout are redone here
        // with the real size.
        viewBounds.run {
            left = 0f
            right = measuredWidth.toFloat()
            top = 0f
            bottom = measuredHeight.toFloat()
        }

        rightHalf.run {
            left = viewBounds.right / 2
            right = viewBounds.right
            top = viewBounds.top
            bottom = viewBounds.bottom
        }

        fitImageBitmap()
        fitFilteredBitmap()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onTouchEvent(event)
        }

        if (disabled) {
            return super.onTouchEvent(event)
        }

        if (!viewBounds.contains(event.x, event.y)) {
            return super.onTouchEvent(event)
        }

        if (!this.scaleDetector.onTouchEvent(event)) {
            return true
        }

        if (!gestureDetector.onTouchEvent(event)) {
            return true
        }

        return super.onTouchEvent(event)
    }

    /**
     * When scale next time, calculates if it will overflow from lower end of the screen and clamps it after calculation
     */
    private fun applyZoom(scaleFactor: Float, focusX: Float, focusY: Float) {
        var pivotX = 0f
        var addWidth = 0f

        // The pivot is mirrored across halves so both images zoom about the same image point. For
        // example, with width 1000 and focus x 700, the image pivot is 200 and the filter pivot
        // 700. With focus x 200, they are 200 and 700.
        if (rightHalf.contains(focusX, focusY)) {
            pivotX = rightHalf.width()
            addWidth = 0f
        } else {
            addWidth = -rightHalf.width()
        }

        filterMatrix.postScale(scaleFactor, scaleFactor, focusX - addWidth, focusY)
        imageMatrix.postScale(scaleFactor, scaleFactor, focusX - pivotX, focusY)

        // imageRect must match the scaled matrix before clamping, and it is mapped again because
        // clamping moves the matrix.
        imageMatrix.mapRect(imageRect, imageBounds)

        clampHorizontal()
        clampVertical()
        imageMatrix.mapRect(imageRect, imageBounds)

        invalidate()
    }

    /**
     * Calculates minimum scale size by given bitmap
     */
    private fun computeMinScale() {
        sourceBitmap?.run {
            minScale = maxOf(
                (viewBounds.width() / 2) / sourceBitmap!!.width,
                viewBounds.height() / sourceBitmap!!.height
            )
        }
    }

    fun setAppProStatus(isPro: Boolean) {
        showBadge = !isPro
    }

    companion object
}
