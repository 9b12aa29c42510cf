/*
 * Lets the user edit a segmentation mask over an image by finger strokes that clear the mask in
 * ERASE mode and paint into it in any other mode, with pan and pinch zoom between strokes. Touch
 * points go through the inverse of displayMatrix into the view's unzoomed space and build
 * currentPath, which is drawn onto layerCanvas. That canvas carries the inverse of imageMatrix, so
 * strokes land in the pixels of an ALPHA_8 copy of the segmented source. Finished strokes enter
 * pathHistory with their width and mode, and undo and redo move entries between pathHistory and
 * redoHistory before rebuildLayer replays everything from the source. Until setSegmented has run
 * there is no layer canvas, so strokes are recorded but not drawn.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PathMeasure
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import com.elvalia.auto_blur_lib.data.ParcelablePath
import com.elvalia.auto_blur_lib.data.ParcelablePathList
import com.elvalia.auto_blur_lib.ui.blur.SegmentEditFragment.EraseMode
import com.elvalia.auto_blur_lib.util.CheckerPaint

import com.elvalia.auto_blur_lib.drawing.listener.OnPathChangeListener
import common.image.editor.util.MatrixHelper
import com.editor.autoblur.util.runIfNotNull as ifNotNull

import kotlin.math.max
import kotlin.math.min

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that View inflation and
 * code callers expect.
 */
class SegmentEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Id of the pointer whose motion drives panning, or -1 while no finger is down.
     */
    private var activePointerId = -1
    /**
     * Strokes taken off pathHistory by undo, kept for redo; every newly committed stroke empties
     * it.
     */
    private var redoHistory = ParcelablePathList()
    private val clearXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val srcInXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    /**
     * User pan and zoom, applied on top of the image fit in onDraw and inverted for every touch
     * point.
     */
    private val displayMatrix = Matrix()
    /**
     * Fits the bitmap inside the view, keeping its aspect ratio and centring it; set in
     * onSizeChanged.
     */
    private val imageMatrix = Matrix()
    /**
     * Scratch matrix shared by every inversion here, so its contents only hold until the next
     * invert call.
     */
    private val inverseMatrix = Matrix()
    private val imageOffset = PointF()
    private val imageSize = PointF(0f, 0f)
    /**
     * Area passed to saveLayer in onDraw.
     */
    private var bounds = RectF()
    private var imageBitmap: Bitmap? = null
    /**
     * Caller's mask bitmap, never drawn into; each rebuild starts from it.
     */
    private var segmentedSource: Bitmap? = null
    /**
     * Editable ALPHA_8 copy that strokes are drawn onto and that onDraw shows.
     */
    private var segmentedBitmap: Bitmap? = null
    /**
     * Decided once at touch-down; a gesture that starts outside the image adds no moveTo or lineTo
     * while it is pending.
     */
    private var inBounds = false
    /**
     * True while a one-finger stroke is being drawn; a second finger sets it false after the
     * stroke is committed.
     */
    private var newPathPending = true
    private var scaleDetector: ScaleGestureDetector? = null
    /**
     * Last pinch factor, clamped to 0.1..2, applied by the next two-finger move and then reset to
     * 1.
     */
    private var scale = 1.0f
    private val lastTouch = PointF()
    private val viewSize = Point()
    private var yOffset = 0f
    /**
     * Brush width in path units: the dp size divided by the current zoom, then converted to
     * pixels, so the brush keeps its on-screen size at any zoom.
     */
    private var strokeWidth = 0f
    private val strokePaint = Paint()
    private val bitmapPaint = Paint()
    private val maskPaint = Paint()
    private var eyeOpen = false
    /**
     * ParcelablePath and ParcelablePathList are used as Path objects and as three parallel lists
     * indexed alike: path, width and mode.
     */
    private var currentPath = ParcelablePath()
    private var pathHistory = ParcelablePathList()
    private val pathMeasure = PathMeasure()
    private var historyIndex = 0
    internal var eraseMode = EraseMode.ERASE
    private val midPoint = PointF()
    /**
     * Brush size as last set in dp, kept so strokeWidth can be recomputed when the zoom changes.
     */
    private var strokeWidthDp = 0f
    /**
     * Canvas over segmentedBitmap whose matrix maps view coordinates to bitmap pixels.
     */
    private var layerCanvas: Canvas? = null

    private var onPathChangeListener: OnPathChangeListener? = null

    fun setOnPathChangeListener(onPathChangeListener: OnPathChangeListener) {
        this.onPathChangeListener = onPathChangeListener
    }

    /**
     * If the source is already recycled, the existing layer is kept and only a redraw is
     * requested. Otherwise a new layer of the source's size is made and the source's alpha is
     * copied into it. The history is not replayed here.
     */
    fun setSegmented(segmented: Bitmap) {
        segmentedSource = segmented
        if (segmented.isRecycled) {
            invalidate()
            return
        }
        segmentedBitmap = Bitmap.createBitmap(
            segmented.width,
            segmented.height,
            Bitmap.Config.ALPHA_8
        )
        segmentedBitmap?.let {
            if (!it.isRecycled) {
                layerCanvas = Canvas(it)
                layerCanvas!!.drawColor(0, PorterDuff.Mode.CLEAR)
                if (!segmented.isRecycled) {
                    layerCanvas!!.drawBitmap(segmented, 0f, 0f, null)
                    // The inverse of the fit turns view points into bitmap pixels. Example: with
                    // fit scale 0.5 and offset (0, 100), view point (200, 300) maps to pixel (400,
                    // 400). If imageMatrix has not been fitted yet, it is identity and so is its
                    // inverse.
                    imageMatrix.invert(inverseMatrix)
                    layerCanvas!!.concat(inverseMatrix)
                }
                Canvas(it).drawBitmap(segmented, 0f, 0f, null)
            }
        }
        invalidate()
    }

    /**
     * Returns the live layer when it is usable. Otherwise it builds a fresh mask from the source
     * with every history stroke replayed. It returns null when there is no usable source.
     */
    fun getSegmentedBitmap(): Bitmap? {
        segmentedBitmap?.let {
            if (!it.isRecycled) {
                return it
            }
        }

        val bitmap = this.imageBitmap?.let { if (!it.isRecycled) it else null }

        // Size comes from the image, or from the last recorded view size when no image is set.
        val newSegmentedBitmap = Bitmap.createBitmap(
            bitmap?.width ?: viewSize.x,
            bitmap?.height ?: viewSize.y,
            Bitmap.Config.ALPHA_8
        )

        newSegmentedBitmap?.let {
            if (!it.isRecycled) {
                segmentedSource?.let { source ->
                    if (!source.isRecycled) {
                        it.setHasAlpha(true)
                        val canvas = Canvas(it)

                        canvas.drawBitmap(source, 0f, 0f, Paint().apply { alpha = 255 })

                        imageMatrix.invert(inverseMatrix)
                        canvas.concat(inverseMatrix)

                        val paint = Paint().apply {
                            style = Paint.Style.STROKE
                            strokeJoin = Paint.Join.ROUND
                            strokeCap = Paint.Cap.ROUND
                        }

                        // The loop runs once for each index from 0 to lastIndex, reading the width
                        // and mode stored at the same index as the path.
                        var i = 0
                        val lastIndex = pathHistory.pathList.size - 1
                        if (lastIndex >= 0) {
                            while (true) {
                                val next = i + 1
                                paint.strokeWidth = pathHistory.pathStrokeList[i]
                                val path = pathHistory.pathList[i]

                                // ERASE paths clear mask pixels; other modes draw fully opaque.
                                if (pathHistory.pathModes[i] == EraseMode.ERASE) {
                                    paint.alpha = 0
                                    paint.xfermode = clearXfermode
                                } else {
                                    paint.alpha = 255
                                    paint.xfermode = null
                                }
                                canvas.drawPath(path, paint)

                                if (next > lastIndex) break
                                i = next
                            }
                        }
                        canvas.concat(imageMatrix)
                        return newSegmentedBitmap
                    }
                }
            }
        }
        return null
    }

    /**
     * Example: 50 dp at zoom 2 gives 25 dp, which is 50 px at densityDpi 320. Only MSCALE_X is
     * read, so the zoom is taken as uniform.
     */
    private fun updateStrokeFromScale() {
        val matrixScale = getMatrixValues(displayMatrix)[Matrix.MSCALE_X]
        val inverseScaledStrokeDp = strokeWidthDp / matrixScale
        strokeWidth = dpToPx(inverseScaledStrokeDp, context)
    }

    private fun getMatrixValues(matrix: Matrix): FloatArray {
        val values = FloatArray(9)
        matrix.getValues(values)
        return values
    }

    /**
     * Commits currentPath together with its width and the erase mode as it is now. It starts a
     * fresh path object so the history keeps the committed one. The first entry enables undo, and
     * every commit empties redo.
     */
    private fun finishPath() {
        pathMeasure.setPath(currentPath, false)
        // Strokes shorter than 5 px (taps or jitter) are dropped instead of entering history, and
        // from the mask.
        if (pathMeasure.length < 5f) {
            // Part of the dropped stroke may already be on the layer, so the layer is rebuilt
            // without it.
            currentPath.reset()
            rebuildLayer()
            return
        }
        pathMeasure.setPath(currentPath, false)
        pathHistory.pathStrokeList.add(strokeWidth)
        if (pathHistory.pathList.size == 0) {
            onPathChangeListener?.onUndoEnabled()
        }
        pathHistory.pathList.add(currentPath)
        currentPath = ParcelablePath()
        pathHistory.pathModes.add(eraseMode)
        redoHistory.clear()
        onPathChangeListener?.onRedoDisabled()
    }

    private fun init(context: Context) {
        isFocusable = true
        isFocusableInTouchMode = true
        // DST_IN keeps the tinted layer only where the mask has alpha.
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        strokePaint.isAntiAlias = true
        strokePaint.strokeWidth = 70f
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeJoin = Paint.Join.ROUND
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.alpha = 255
        bitmapPaint.isAntiAlias = true
        // SRC_IN keeps image pixels only where the mask already drawn has alpha.
        bitmapPaint.xfermode = srcInXfermode
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
    }

    /**
     * Redraws the whole current path onto the layer on each call, with the width and mode in force
     * now.
     */
    private fun drawCurrentStroke() {
        strokePaint.strokeWidth = strokeWidth
        if (eraseMode == EraseMode.ERASE) {
            strokePaint.xfermode = clearXfermode
        } else {
            strokePaint.xfermode = null
        }
        layerCanvas?.drawPath(currentPath, strokePaint)
    }

    /**
     * Makes a new canvas over the same bitmap, clears it, copies the source, sets the inverse fit
     * and replays all history. It then draws the in-progress path and leaves strokePaint set for
     * it. It does nothing while there is no layer bitmap.
     */
    private fun rebuildLayer() {
        segmentedBitmap?.let { bmp ->
            layerCanvas = Canvas(bmp)
            layerCanvas?.drawColor(0, PorterDuff.Mode.CLEAR)
            segmentedSource?.let {
                if (!it.isRecycled) {
                    layerCanvas?.drawBitmap(it, 0f, 0f, null)
                }
            }
            imageMatrix.invert(inverseMatrix)
            layerCanvas?.concat(inverseMatrix)
            var i = 0
            val lastIndex = pathHistory.pathList.size - 1
            if (lastIndex >= 0) {
                while (true) {
                    val next = i + 1
                    strokePaint.strokeWidth = pathHistory.pathStrokeList[i]
                    strokePaint.xfermode =
                        if (pathHistory.pathModes[i] == EraseMode.ERASE) clearXfermode else null
                    layerCanvas?.drawPath(pathHistory.pathList[i], strokePaint)
                    if (next > lastIndex) break
                    i = next
                }
            }
            strokePaint.strokeWidth = strokeWidth
            if (eraseMode == EraseMode.ERASE) {
                strokePaint.xfermode = clearXfermode
            } else {
                strokePaint.xfermode = null
            }
            layerCanvas?.drawPath(currentPath, strokePaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        imageBitmap?.let { img ->
            if (img.isRecycled) {
                super.onSizeChanged(w, h, oldw, oldh)
                return
            }
            val bitmapH = img.height
            val bitmapW = img.width

            imageMatrix.reset()

            // Wider-than-view images fit the width, others the height. Example: a 2000×1000 bitmap
            // in a 1000×1000 view gives scale 0.5, size 1000×500 and y offset 250.
            if (bitmapW.toFloat() / bitmapH > w.toFloat() / h) {
                val scaleFactor = w.toFloat() / bitmapW
                imageMatrix.setScale(scaleFactor, scaleFactor)
                imageSize.x = w.toFloat()
                imageSize.y = bitmapH * w.toFloat() / bitmapW
                imageOffset.x = 0f
                imageOffset.y = (h - imageSize.y) / 2
            } else {
                val scaleFactor = h.toFloat() / bitmapH
                imageMatrix.setScale(scaleFactor, scaleFactor)
                imageSize.x = bitmapW * h.toFloat() / bitmapH
                imageSize.y = h.toFloat()
                imageOffset.x = (w - imageSize.x) / 2
                imageOffset.y = 0f
            }
            imageMatrix.postTranslate(imageOffset.x, imageOffset.y)
            viewSize.x = width
            viewSize.y = height
            bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
            bounds =
                MatrixHelper.transformBounds(bounds, displayMatrix, imageSize, imageOffset)

            imageMatrix.invert(inverseMatrix)
            // The existing mask canvas gets the inverse of the new fit, in place of the old one,
            // so strokes match the resized layout.
            layerCanvas?.setMatrix(inverseMatrix)
            return
        }
        super.onSizeChanged(w, h, oldw, oldh)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        val points = floatArrayOf(x, y)
        displayMatrix.invert(inverseMatrix)
        inverseMatrix.mapPoints(points)

        val action = event.action
        scaleDetector?.onTouchEvent(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouch.x = x
                lastTouch.y = y
                activePointerId = event.getPointerId(0)
                drawCurrentStroke()
                // Uses raw screen coordinates, because MatrixHelper is given displayMatrix.
                inBounds =
                    MatrixHelper.isTouchInImage(x, y, displayMatrix, imageOffset, imageSize)
                if (inBounds) {
                    currentPath.moveTo(points[0], points[1] - yOffset)
                }
                // The first move continues from here.
                newPathPending = true
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount == 1) {
                    if (newPathPending) {
                        if (inBounds) {
                            currentPath.lineTo(points[0], points[1] - yOffset)
                        }
                    } else {
                        // A one-finger move after a multi-finger phase commits whatever path
                        // remains and starts a new one here. An empty remainder is shorter than 5
                        // and gets dropped.
                        finishPath()
                        currentPath.moveTo(points[0], points[1] - yOffset)
                        newPathPending = true
                    }
                    drawCurrentStroke()
                } else if (event.pointerCount > 1) {
                    if (newPathPending) {
                        newPathPending = false
                        finishPath()
                    }
                    // event.x and event.y are the first pointer's position, so the pan follows
                    // pointer index 0.
                    val moveX = x - lastTouch.x
                    val moveY = y - lastTouch.y
                    midPoint.x = (event.getX(0) + event.getX(1)) / 2f
                    midPoint.y = (event.getY(0) + event.getY(1)) / 2f
                    MatrixHelper.scaleAt(displayMatrix, midPoint, scale)
                    // The factor is per pinch event: a move without one zooms no further.
                    scale = 1f
                    updateStrokeFromScale()
                    displayMatrix.postTranslate(moveX, moveY)
                    MatrixHelper.clampTranslation(displayMatrix, imageSize, viewSize)
                }
                lastTouch.x = x
                lastTouch.y = y
            }
            // Lifting the last finger commits a pending stroke; newPathPending stays false until
            // the next touch-down.
            MotionEvent.ACTION_UP -> {
                if (newPathPending) {
                    finishPath()
                }
                activePointerId = -1
                newPathPending = false
            }
            MotionEvent.ACTION_CANCEL -> {
                activePointerId = -1
                newPathPending = false
                currentPath.reset()
            }
            // Stops drawing and resets the pan origin so the first two-finger move does not jump.
            MotionEvent.ACTION_POINTER_DOWN -> {
                newPathPending = false
                lastTouch.x = x
                lastTouch.y = y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Index of the pointer that went up
                val pointerIndex = action and MotionEvent.ACTION_POINTER_INDEX_MASK shr
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT
                if (event.getPointerId(pointerIndex) == activePointerId) {
                    // The other of the first two pointers takes over. Example: if index 0 lifts,
                    // index 1 becomes active and its position becomes the pan origin.
                    val newActivePointerIndex = if (pointerIndex == 0) 1 else 0
                    activePointerId = event.getPointerId(newActivePointerIndex)
                    lastTouch.x = event.getX(newActivePointerIndex)
                    lastTouch.y = event.getY(newActivePointerIndex)
                }
                if (newPathPending) {
                    finishPath()
                }
                newPathPending = false
            }
            else -> return false
        }
        // Any handled action redraws.
        postInvalidate()
        return true
    }


    /**
     * With eyeOpen false, the zoomed image is drawn, then a layer filled with a fixed colour is
     * masked by segmentedBitmap. With eyeOpen true, a checker background shows through wherever
     * the mask leaves the image cut away.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var saveCount = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)
        if (!eyeOpen) {
            canvas.concat(displayMatrix)
            ifNotNull(imageBitmap) { canvas.drawBitmap(it, imageMatrix, null) }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                saveCount = canvas.saveLayer(bounds, null)
            } else {
                @Suppress("DEPRECATION")
                saveCount = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)
            }
            // The fill covers the whole layer; maskPaint then trims it to the mask's shape.
            canvas.drawColor(1442775040)
            ifNotNull(segmentedBitmap) {
                canvas.drawBitmap(it, imageMatrix, maskPaint)
            }
            canvas.restoreToCount(saveCount)
        } else {
            canvas.drawColor(Color.DKGRAY)
            canvas.drawPaint(CheckerPaint.instance)
            canvas.concat(displayMatrix)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                saveCount = canvas.saveLayer(bounds, null)
            } else {
                @Suppress("DEPRECATION")
                saveCount = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG)
            }

            // Drawing the mask first lets bitmapPaint's SRC_IN keep image pixels only inside it.
            ifNotNull(segmentedBitmap) { canvas.drawBitmap(it, imageMatrix, null) }
            ifNotNull(imageBitmap) { canvas.drawBitmap(it, imageMatrix, bitmapPaint) }

            canvas.restoreToCount(saveCount)
        }

        canvas.restore()
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Example: a factor of 3 becomes 2, and 0.05 becomes 0.1.
            scale = detector.scaleFactor
            scale = max(0.1f, min(scale, 2.0f))
            return true
        }
    }


    /**
     * Same width formula as updateStrokeFromScale, so a new size respects the zoom now in force.
     */
    fun setStroke(widthDp: Float) {
        strokeWidthDp = widthDp
        strokeWidth = dpToPx(widthDp / getMatrixValues(displayMatrix)[Matrix.MSCALE_X], context)
        invalidate()
    }

    fun setEyeOpen(eyeOpen: Boolean) {
        this.eyeOpen = eyeOpen
        invalidate()
    }

    fun canUndo(): Boolean {
        return pathHistory.pathList.size > 0
    }

    fun canRedo(): Boolean {
        return redoHistory.pathList.size > 0
    }

    /**
     * The listener is told only of transitions: undo becomes possible when pathHistory was empty,
     * and redo ends when redoHistory has emptied.
     */
    fun redo() {
        if (redoHistory.pathList.size > 0) {
            if (pathHistory.pathList.size == 0) {
                onPathChangeListener?.onUndoEnabled()
            }
            pathHistory.takeLastFrom(redoHistory)
            if (redoHistory.pathList.size == 0) {
                onPathChangeListener?.onRedoDisabled()
            }
            historyIndex--
            rebuildLayer()
            invalidate()
        }
    }

    /**
     * Mirrors redo, and rebuildLayer then removes the undone stroke from the mask.
     */
    fun undo() {
        if (pathHistory.pathList.size > 0) {
            if (redoHistory.pathList.size == 0) {
                onPathChangeListener?.onRedoEnabled()
            }
            redoHistory.takeLastFrom(pathHistory)
            if (pathHistory.pathList.size == 0) {
                onPathChangeListener?.onUndoDisabled()
            }
            historyIndex++
            rebuildLayer()
            invalidate()
        }
    }


    /**
     * History is emptied and the mask rebuilt from the source without strokes.
     */
    fun clearAll() {
        pathHistory.clear()
        redoHistory.clear()
        onPathChangeListener?.onUndoDisabled()
        onPathChangeListener?.onRedoDisabled()
        rebuildLayer()
        invalidate()
    }


    /**
     * Set after layout, the image is fitted now; no size change will come to do it.
     */
    fun setImageBitmap(newImageBitmap: Bitmap?) {
        imageBitmap = newImageBitmap
        // Set after layout, the image is fitted now: no size change will come to do it.
        if (width > 0 && height > 0) onSizeChanged(width, height, width, height)
    }

    init {
        // Default brush of 50 dp, converted with the current density.
        strokeWidth = dpToPx(50f, context)
        strokeWidthDp = 50f
        init(context)
    }

    companion object {
        /**
         * Scales by densityDpi over the 160 dpi baseline. Example: 50 dp at 480 dpi gives 150 px.
         */
        fun dpToPx(dp: Float, context: Context): Float {
            return dp * (context.getResources().getDisplayMetrics().densityDpi
                    .toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }
    }
}
