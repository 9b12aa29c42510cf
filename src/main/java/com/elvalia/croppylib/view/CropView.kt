/*
 * Draws a bitmap scaled to fit and centred, shades the image outside a crop rectangle, and turns
 * touch drags into moves or corner resizes of that rectangle. imageRect and cropRect are shared
 * view-space state. layoutImage sets both whenever the bitmap or the view size changes, the touch
 * handlers keep cropRect inside imageRect, and croppedBitmap maps cropRect back into bitmap
 * pixels. Nothing is drawn or cropped until a bitmap is set and the view has a size.
 */
package com.elvalia.croppylib.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Shows a bitmap, fit into the view, under a crop area that the user moves by dragging inside it
 * and resizes by dragging its corners. The area starts as the whole image and stays inside it.
 */
class CropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * When false, a corner drag keeps the crop area at the image's aspect ratio. It is read on
     * every drag, so a change takes effect on the next move.
     */
    var freeAspectRatio = true
    /**
     * Read only in onDraw, so a change shows at the next redraw.
     */
    var showGrid = true

    private var bitmap: Bitmap? = null
    /**
     * Where the scaled bitmap sits in view pixels. It stays empty until layoutImage has run with a
     * non-zero view size.
     */
    private val imageRect = RectF()
    /**
     * The crop area in view pixels. Every layout resets it to imageRect, and drags keep it inside
     * imageRect.
     */
    private val cropRect = RectF()
    private val density = resources.displayMetrics.density
    /**
     * Half the side of the square touch target around each corner, 24dp.
     */
    private val handleRadius = 24 * density
    /**
     * Smallest width a corner drag leaves, and with a free ratio also the smallest height.
     */
    private val minCropSize = 48 * density

    /**
     * Semi-transparent black drawn over the image outside the crop area.
     */
    private val shadePaint = Paint().apply { color = 0x99000000.toInt() }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    /**
     * Copies the frame paint's colour, stroke style and anti-aliasing, then thins the line to 1dp
     * and halves its opacity.
     */
    private val gridPaint = Paint(framePaint).apply { strokeWidth = density; alpha = 128 }

    /** The corner being dragged (0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom), -1 for a move, null for none. */
    private var dragged: Int? = null
    /**
     * Pointer position from the previous event, so that each move applies only the change since
     * then.
     */
    private var lastX = 0f
    private var lastY = 0f

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        // Lays the image out at once if the view already has a size, and otherwise onSizeChanged
        // does it. Either way the crop area resets to the whole image.
        layoutImage()
    }

    /** The image inside the crop area, or null before an image is laid out. */
    fun croppedBitmap(): Bitmap? {
        val source = bitmap ?: return null
        if (imageRect.isEmpty) return null
        // View pixels per bitmap pixel, the same on both axes since layoutImage scales uniformly.
        // Example: a 2000-wide bitmap shown 1000 wide gives 0.5, so a crop area starting 100 px
        // inside the image's left edge starts at bitmap x 200.
        val scale = imageRect.width() / source.width
        // Rounding can reach the bitmap's edge, so the origin is clamped to a real pixel and the
        // size below is clamped to what remains from there, which keeps createBitmap's rectangle
        // inside the source.
        val x = ((cropRect.left - imageRect.left) / scale).roundToInt().coerceIn(0, source.width - 1)
        val y = ((cropRect.top - imageRect.top) / scale).roundToInt().coerceIn(0, source.height - 1)
        // At least 1 pixel and no wider than the bitmap to the right of x.
        val width = (cropRect.width() / scale).roundToInt().coerceIn(1, source.width - x)
        val height = (cropRect.height() / scale).roundToInt().coerceIn(1, source.height - y)
        return Bitmap.createBitmap(source, x, y, width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The fit depends on the view size, so each size change lays the image out again and
        // resets the crop area.
        layoutImage()
    }

    private fun layoutImage() {
        val source = bitmap ?: return
        // Before the first layout there is no size to fit into, and onSizeChanged calls back here
        // once there is.
        if (width == 0 || height == 0) return
        // The smaller ratio makes the whole bitmap fit. Example: a 1000×500 view and a 2000×2000
        // bitmap give min(0.5, 0.25) = 0.25, a 500×500 image with left 250 and top 0.
        val scale = min(width.toFloat() / source.width, height.toFloat() / source.height)
        val left = (width - source.width * scale) / 2
        val top = (height - source.height * scale) / 2
        imageRect.set(left, top, left + source.width * scale, top + source.height * scale)
        // Every layout discards any earlier drag and starts the crop area as the full image.
        cropRect.set(imageRect)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val source = bitmap ?: return
        // A null source rectangle draws the whole bitmap, scaled into imageRect.
        canvas.drawBitmap(source, null, imageRect, null)
        // Four bands cover the image outside the crop area: full width above and below it, then
        // left and right between its top and bottom, so no region is shaded twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint)
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint)
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint)
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint)
        if (showGrid) {
            // Two lines on each axis, at one third and two thirds of the crop area.
            for (i in 1..2) {
                val x = cropRect.left + cropRect.width() * i / 3
                val y = cropRect.top + cropRect.height() * i / 3
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, gridPaint)
                canvas.drawLine(cropRect.left, y, cropRect.right, y, gridPaint)
            }
        }
        canvas.drawRect(cropRect, framePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets touches pass on while there is no image.
        if (bitmap == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A corner wins when the touch lies within handleRadius of it on both axes, tried
                // in the order of corners(), so where corners are close the earlier index is
                // taken. Otherwise a touch inside the area starts a move (-1), and any other touch
                // starts nothing.
                dragged = corners().indexOfFirst { (x, y) -> abs(event.x - x) < handleRadius && abs(event.y - y) < handleRadius }
                    .takeIf { it >= 0 } ?: if (cropRect.contains(event.x, event.y)) -1 else null
                lastX = event.x
                lastY = event.y
                // Refusing the down event means this view gets no more events from that gesture.
                return dragged != null
            }
            MotionEvent.ACTION_MOVE -> {
                // Without a started drag, move events are not handled.
                val corner = dragged ?: return false
                if (corner == -1) move(event.x - lastX, event.y - lastY) else resize(corner, event.x, event.y)
                lastX = event.x
                lastY = event.y
                invalidate()
            }
            // Lifting or cancelling ends the drag, so later moves are ignored until the next down.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragged = null
        }
        return true
    }

    /**
     * Corner positions in the index order that dragged uses.
     */
    private fun corners() = listOf(
        cropRect.left to cropRect.top, cropRect.right to cropRect.top,
        cropRect.right to cropRect.bottom, cropRect.left to cropRect.bottom
    )

    private fun move(dx: Float, dy: Float) {
        // Clamps the shift so the area ends up inside the image. Example: with cropRect.left 10 px
        // right of imageRect.left, a drag of -30 is cut to -10.
        val x = dx.coerceIn(imageRect.left - cropRect.left, imageRect.right - cropRect.right)
        val y = dy.coerceIn(imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom)
        cropRect.offset(x, y)
    }

    private fun resize(corner: Int, x: Float, y: Float) {
        // Corners 0 and 3 drive the left edge and corners 0 and 1 drive the top edge. The other
        // corners drive the opposite edges.
        val left = corner == 0 || corner == 3
        val top = corner == 0 || corner == 1
        // The edge follows the finger but stays inside the image and at least minCropSize from the
        // opposite edge.
        if (left) cropRect.left = x.coerceIn(imageRect.left, cropRect.right - minCropSize)
        else cropRect.right = x.coerceIn(cropRect.left + minCropSize, imageRect.right)
        if (freeAspectRatio) {
            if (top) cropRect.top = y.coerceIn(imageRect.top, cropRect.bottom - minCropSize)
            else cropRect.bottom = y.coerceIn(cropRect.top + minCropSize, imageRect.bottom)
        } else {
            // The height follows the width, at the image's ratio, and both stay inside the image.
            val ratio = imageRect.height() / imageRect.width()
            // Example: with an image ratio of 0.5, a width of 400 asks for a height of 200. With
            // only 150 px of room the height becomes 150, and the line below shrinks the width to
            // 300.
            val height = min(cropRect.width() * ratio, if (top) cropRect.bottom - imageRect.top else imageRect.bottom - cropRect.top)
            if (top) cropRect.top = cropRect.bottom - height else cropRect.bottom = cropRect.top + height
            // Only the dragged side moves, so the opposite edge stays fixed while the width is
            // made to match the height.
            if (left) cropRect.left = cropRect.right - height / ratio else cropRect.right = cropRect.left + height / ratio
        }
    }
}
