/*
 * Lets the user correct a segmentation mask by painting or erasing over an image with one finger,
 * while two fingers pan and zoom. setImageBitmap must come before layout so onSizeChanged can fit
 * the image and build imageMatrix; setSegmented then copies the supplied mask into a working
 * ALPHA_8 bitmap whose drawCanvas is concatenated with the inverse of imageMatrix. Touch points
 * are mapped through the inverse of viewMatrix into fitted space, collected into currentPath and
 * drawn live onto the mask; commitPath files them in donePaths. undo and redo move strokes between
 * donePaths and undonePaths, and redrawAll rebuilds the mask from the source by replaying history.
 * onDraw composites image and mask as a red tint or as a cut-out, and OnPathChangeListener is told
 * when the history lists fill or empty.
 */
package com.elvalia.auto_blur_lib.view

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
import com.elvalia.auto_blur_lib.fragment.SegmentEditFragment.EraseMode
import com.elvalia.auto_blur_lib.util.CheckerPaint
import com.elvalia.auto_blur_lib.util.ParcelablePath
import com.elvalia.auto_blur_lib.util.ParcelablePathList
import blur.edit.core.listener.OnPathChangeListener
import blur.edit.core.util.ViewTransforms
import blur.edit.core.util.render

/**
 * Three coordinate spaces meet here: bitmap pixels, fitted space (bitmap mapped by imageMatrix)
 * and screen (fitted space mapped by viewMatrix); stored paths and stroke widths are in fitted
 * space.
 */
class SegmentEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Brush size in dp as last set; strokeWidth is derived from it and the current zoom.
     */
    private var strokeDp: Float = 0.0f

    /**
     * Filled in onSizeChanged; it sizes the rebuilt mask when no image is set and bounds panning
     * in clampOffset.
     */
    private var viewSize: Point
    private var pathMeasure: PathMeasure
    private var onPathChangeListener: OnPathChangeListener? = null
    private var imageBitmap: Bitmap? = null
    /**
     * Maps bitmap pixels to the centred, aspect-fitted image in the view; it stays identity until
     * onSizeChanged runs with an image set.
     */
    private var imageMatrix: Matrix = Matrix()
    private var imageSize: PointF = PointF(0f, 0f)
    private var imageOffset: PointF = PointF()
    /**
     * User pan and zoom, applied on top of imageMatrix when drawing.
     */
    private var viewMatrix: Matrix = Matrix()
    /**
     * Scratch matrix shared by several methods, holding the inverse of either imageMatrix or
     * viewMatrix; each user inverts right before use, so never rely on what it held before.
     */
    private var inverseMatrix: Matrix = Matrix()
    /**
     * Original mask as supplied; redrawAll starts from it every time, so strokes are never baked
     * into it.
     */
    private var segmentedSource: Bitmap? = null
    /**
     * Working mask, meaning the source plus all strokes; it is what onDraw shows and
     * getSegmentedBitmap returns.
     */
    private var segmentedBitmap: Bitmap? = null
    private var historyIndex: Int = 0
    private var dstInPaint: Paint = Paint()
    private var srcInPaint: Paint = Paint()
    private var strokePaint: Paint = Paint()
    private val srcInXfermode: PorterDuffXfermode =
        PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private val clearXfermode: PorterDuffXfermode =
        PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private var strokeWidth: Float = 0.0f
    private var currentPath: ParcelablePath = ParcelablePath()
    private var donePaths: ParcelablePathList = ParcelablePathList()
    private var undonePaths: ParcelablePathList = ParcelablePathList()
    /**
     * Canvas on segmentedBitmap with the inverse of imageMatrix applied, so paths in fitted space
     * land on mask pixels; setSegmented and redrawAll recreate it.
     */
    private var drawCanvas: Canvas? = null
    /**
     * Mode for the stroke in progress; each committed stroke keeps the mode it was made with.
     */
    var eraseMode: EraseMode = EraseMode.ERASE
    private var midPoint: PointF = PointF()
    /**
     * Latest pinch factor from ScaleListener, used by the next multi-finger move.
     */
    private var scale: Float = 1.0f
    private var scaleDetector: ScaleGestureDetector? = null
    /**
     * Screen position of the previous event, used for the pan delta.
     */
    private var lastTouch: PointF = PointF()
    private var clipRect: RectF = RectF()
    private val yOffset: Float = 0.0f
    /**
     * Decided at ACTION_DOWN; a stroke that starts outside the image adds no line segments.
     */
    private var touchInside: Boolean = false
    /**
     * True while one finger draws; false once a second finger turns moves into pan and zoom.
     */
    private var penDown: Boolean = true
    private var activePointerId: Int = -1
    private var eyeOpen: Boolean = false

    /**
     * Switches the preview mode only; the mask is untouched.
     */
    fun setEyeOpen(eyeOpen: Boolean) {
        this.eyeOpen = eyeOpen
        invalidate()
    }

    /**
     * Neither redraws nor recomputes imageMatrix; the fit only happens in onSizeChanged.
     */
    fun setImageBitmap(bitmap: Bitmap?) {
        imageBitmap = bitmap
    }

    fun setOnPathChangeListener(onPathChangeListener: OnPathChangeListener) {
        this.onPathChangeListener = onPathChangeListener
    }

    /**
     * scaleFactor is the span ratio since the last event, so spreading the fingers 10% gives about
     * 1.1.
     */
    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scale = detector.scaleFactor
            // Keep the zoom step between 0.1 and 2.0
            scale = 0.1f.coerceAtLeast(scale.coerceAtMost(2.0f))
            // Consuming the event makes the detector measure the next factor from the current
            // span.
            return true
        }
    }

    /**
     * Strokes shorter than 5 units are treated as taps and discarded, from the mask too. Longer
     * ones are appended to three parallel lists (width, path, mode) that must stay index-aligned,
     * because replay reads all three at the same position.
     */
    private fun commitPath() {
        // A tap holds only a moveTo, so its length is 0 and it is dropped.
        pathMeasure.setPath(currentPath, false)
        if (pathMeasure.length < 5) {
            currentPath.reset()
            // Its pixels, drawn while the finger moved, go with it.
            redrawAll()
        } else {
            pathMeasure.setPath(currentPath, false)
            donePaths.pathStrokeList.add(strokeWidth)
            // Fired just before the first stroke is added, when the list goes from empty to one.
            if (donePaths.pathList.size == 0) {
                onPathChangeListener?.onDonePathsFilled()
            }
            donePaths.pathList.add(currentPath)
            // A fresh instance is needed because the old object now lives in history; resetting it
            // would erase the stored stroke.
            currentPath = ParcelablePath()
            donePaths.pathModes.add(eraseMode)
            // A new stroke drops the redo branch.
            undonePaths.clearAll()
            onPathChangeListener?.onHistoryChanged()
        }
    }

    /**
     * Returns the live working mask when there is one; otherwise builds one from segmentedSource
     * and the replayed strokes, or returns null when there is no usable source.
     */
    fun getSegmentedBitmap(): Bitmap? {
        if (segmentedBitmap != null && !segmentedBitmap!!.isRecycled) {
            return segmentedBitmap
        }

        var width: Int
        var height: Int
        if (imageBitmap != null && !imageBitmap!!.isRecycled) {
            width = imageBitmap!!.width
            height = imageBitmap!!.height
        } else {
            width = viewSize.x
            height = viewSize.y
        }

        val bitmap =
            Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        if (bitmap.isRecycled || segmentedSource == null || segmentedSource!!.isRecycled) {
            return null
        }

        bitmap.setHasAlpha(true)
        val canvas = Canvas(bitmap)
        // Full alpha copies the source at origin, one pixel for one pixel, before any transform.
        canvas.drawBitmap(segmentedSource!!, 0.0f, 0.0f, Paint().apply { alpha = 255 })
        // From here on, paths in fitted space map onto bitmap pixels.
        imageMatrix.invert(inverseMatrix)
        canvas.concat(inverseMatrix)
        val paint = Paint().apply {
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
        }
        width = donePaths.pathList.size
        for (pos in 0 until width) {
            paint.strokeWidth = donePaths.pathStrokeList[pos]
            val path = donePaths.pathList[pos]
            // CLEAR zeroes pixels under the stroke whatever the paint alpha is; other modes draw
            // opaque coverage.
            if (donePaths.pathModes[pos] == EraseMode.ERASE) {
                paint.apply {
                    alpha = 0
                    xfermode = clearXfermode
                }
            } else {
                paint.apply {
                    alpha = 255
                    xfermode = null
                }
            }

            canvas.drawPath(path, paint)
        }

        canvas.concat(imageMatrix)
        return bitmap
    }

    /**
     * Replaces the source, allocates a cleared working mask of the same size, copies the source in
     * and prepares drawCanvas for fitted-space strokes.
     */
    fun setSegmented(segmented: Bitmap) {
        segmentedSource = segmented
        if (!segmented.isRecycled) {
            segmentedBitmap = Bitmap.createBitmap(
                segmented.width,
                segmented.height,
                Bitmap.Config.ALPHA_8
            )

            if (!segmentedBitmap!!.isRecycled) {
                drawCanvas = Canvas(segmentedBitmap!!)
                drawCanvas!!.drawColor(0, PorterDuff.Mode.CLEAR)
                if (!segmented.isRecycled) {
                    drawCanvas!!.drawBitmap(segmented, 0.0f, 0.0f, null)
                    imageMatrix.invert(inverseMatrix)
                    drawCanvas!!.concat(inverseMatrix)
                }

                Canvas(segmentedBitmap!!).drawBitmap(
                    segmented,
                    0.0f,
                    0.0f,
                    null
                )
            }
        }

        invalidate()
    }

    /**
     * Empties both history lists and rebuilds the mask from the source alone.
     */
    fun clearAll() {
        donePaths.clearAll()
        undonePaths.clearAll()
        onPathChangeListener?.onDonePathsCleared()
        onPathChangeListener?.onHistoryChanged()
        redrawAll()
        invalidate()
    }

    /**
     * Draws the whole in-progress path, not just its newest segment, using the mode in force now.
     */
    private fun drawCurrentStroke() {
        strokePaint.strokeWidth = strokeWidth
        if (eraseMode == EraseMode.ERASE) {
            strokePaint.xfermode = clearXfermode
        } else {
            strokePaint.xfermode = null
        }
        drawCanvas?.drawPath(currentPath, strokePaint)
    }

    fun canUndo(): Boolean {
        return donePaths.pathList.size > 0
    }

    /**
     * Rebuilds the mask from scratch: clear, copy the source untransformed, apply the inverse fit,
     * replay committed strokes in order, then the current one. Order matters: painting a spot and
     * then erasing it leaves it clear, and undoing the erase paints it again. Does nothing before
     * setSegmented.
     */
    private fun redrawAll() {
        val bitmap = segmentedBitmap
        if (bitmap != null) {
            drawCanvas = Canvas(bitmap)
            drawCanvas?.drawColor(0, PorterDuff.Mode.CLEAR)
            if (segmentedSource != null && !segmentedSource!!.isRecycled) {
                // Drawn before the concat so the source stays aligned pixel for pixel.
                drawCanvas?.drawBitmap(segmentedSource!!, 0.0f, 0.0f, null)
            }
            imageMatrix.invert(inverseMatrix)
            drawCanvas?.concat(inverseMatrix)

            val count = donePaths.pathList.size
            for (index in 0 until count) {
                strokePaint.strokeWidth = donePaths.pathStrokeList[index]

                if (donePaths.pathModes[index] == EraseMode.ERASE) {
                    strokePaint.xfermode = clearXfermode
                } else {
                    strokePaint.xfermode = null
                }

                drawCanvas?.drawPath(donePaths.pathList[index], strokePaint)
            }

            // Leaves strokePaint set up for the current mode, as drawCurrentStroke expects.
            strokePaint.strokeWidth = strokeWidth
            if (eraseMode == EraseMode.ERASE) {
                strokePaint.xfermode = clearXfermode
            } else {
                strokePaint.xfermode = null
            }
            drawCanvas?.drawPath(currentPath, strokePaint)
        }
    }

    /**
     * The outer layer bounds all drawing to clipRect and is restored at the end.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.saveLayer(clipRect, null, Canvas.ALL_SAVE_FLAG)
        var saveCount: Int
        if (!eyeOpen) {
            // Image with a translucent red tint kept where the mask is set
            canvas.concat(viewMatrix)
            render(imageBitmap) { canvas.drawBitmap(it, imageMatrix, null) }
            // API 21 and later take the flagless saveLayer; older releases need ALL_SAVE_FLAG.
            saveCount = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.saveLayer(clipRect, null)
            } else {
                canvas.saveLayer(
                    clipRect,
                    null, Canvas.ALL_SAVE_FLAG
                )
            }
            // The AND keeps the red channels and lowers the alpha byte to 0x55, about a third of
            // full opacity.
            canvas.drawColor(Color.RED and 0x55FFFFFF)
            // DST_IN keeps the red fill only where the mask has alpha, scaled by it.
            render(segmentedBitmap) { canvas.drawBitmap(it, imageMatrix, dstInPaint) }
            canvas.restoreToCount(saveCount)
        } else {
            // Cut-out preview of the image over a checkerboard
            canvas.drawColor(Color.DKGRAY)
            // Drawn before viewMatrix is applied, so the checkerboard stays fixed while the image
            // zooms.
            canvas.drawPaint(CheckerPaint.getPaint())
            canvas.concat(viewMatrix)
            saveCount = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.saveLayer(clipRect, null)
            } else {
                canvas.saveLayer(
                    clipRect,
                    null, Canvas.ALL_SAVE_FLAG
                )
            }
            render(segmentedBitmap) { canvas.drawBitmap(it, imageMatrix, null) }
            // SRC_IN keeps image pixels only where the mask drawn just before has coverage,
            // leaving the rest transparent over the checkerboard.
            render(imageBitmap) { canvas.drawBitmap(it, imageMatrix, srcInPaint) }
            canvas.restoreToCount(saveCount)
        }

        canvas.restore()
    }

    /**
     * Row-major 3x3 values, read through Matrix index constants.
     */
    private fun getMatrixValues(matrix: Matrix): FloatArray {
        val values = FloatArray(9)
        matrix.getValues(values)
        return values
    }

    /**
     * Fits the image inside the view, keeping its aspect ratio, and centres it. For a 1000x500
     * bitmap in a 1080x1920 view, 2 > 0.5625 so the width fits: factor 1.08, image 1080x540 and y
     * offset (1920-540)/2 = 690.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        var viewImageBitmap = imageBitmap
        if (viewImageBitmap == null || viewImageBitmap.isRecycled) {
            super.onSizeChanged(w, h, oldw, oldh)
            return
        }

        val height = viewImageBitmap.height
        val width = viewImageBitmap.width
        imageMatrix.reset()

        val fBmpWidth = width.toFloat()
        val fBmpHeight = height.toFloat()
        val fWidth = w.toFloat()
        val fHeight = h.toFloat()

        val fitWidth = fBmpWidth / fBmpHeight > fWidth / fHeight
        if (fitWidth) {
            val factor = fWidth / fBmpWidth
            imageMatrix.setScale(factor, factor)
            imageSize.x = fWidth
            imageSize.y = fBmpHeight * fWidth / fBmpWidth
            imageOffset.x = 0.0f
            imageOffset.y = (fHeight - imageSize.y) / 2
        } else {
            val factor = fHeight / fBmpHeight
            imageMatrix.setScale(factor, factor)
            imageSize.x = fBmpWidth * fHeight / fBmpHeight
            imageSize.y = fHeight
            imageOffset.x = (fWidth - imageSize.x) / 2
            imageOffset.y = 0.0f
        }

        imageMatrix.postTranslate(imageOffset.x, imageOffset.y)
        viewSize.x = this.width
        viewSize.y = this.height
        val viewRect = RectF(0.0f, 0.0f, this.width.toFloat(), this.height.toFloat())
        clipRect = ViewTransforms.computeClipRect(
            viewRect,
            viewMatrix,
            imageSize,
            imageOffset
        )

        imageMatrix.invert(inverseMatrix)
        // In place of the inverse of an earlier size.
        drawCanvas?.setMatrix(inverseMatrix)
    }

    /**
     * Divides by the zoom so the brush keeps its size on screen: at 50 dp and zoom 2, the path
     * width is 25 dp in fitted space, which shows as 50 dp.
     */
    private fun updateStrokeWidth() {
        val values = getMatrixValues(viewMatrix)
        val scaledStrokeDp = strokeDp / values[Matrix.MSCALE_X]
        strokeWidth = dpToPx(scaledStrokeDp, context)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Raw screen coordinates drive panning and hit testing; pts holds the same point in fitted
        // space for the path.
        val xx = event.x
        val yy = event.y
        val pts = floatArrayOf(xx, yy)
        viewMatrix.invert(inverseMatrix)
        inverseMatrix.mapPoints(pts)

        val action = event.action
        // Fed before the switch so scale is current when the move branch reads it.
        scaleDetector?.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val x = xx
                val y = yy
                lastTouch.x = x
                lastTouch.y = y
                activePointerId = event.getPointerId(0)
                drawCurrentStroke()
                touchInside =
                    ViewTransforms.isPointInside(x, y, viewMatrix, imageOffset, imageSize)
                if (touchInside) {
                    currentPath.moveTo(pts[0], pts[1] - yOffset)
                }
                // The first move continues from here.
                penDown = true
            }
            // The stroke so far stays in currentPath; the next single-finger move commits it and
            // starts a new contour.
            MotionEvent.ACTION_POINTER_DOWN -> {
                val x = xx
                val y = yy
                penDown = false
                lastTouch.x = x
                lastTouch.y = y
            }
            MotionEvent.ACTION_MOVE -> {
                // Coming back from a pinch, penDown is false, so the leftover path is committed or
                // dropped before drawing resumes.
                if (event.pointerCount == 1) {
                    if (penDown) {
                        if (touchInside) {
                            currentPath.lineTo(pts[0], pts[1] - yOffset)
                        }
                    } else {
                        commitPath()
                        currentPath.moveTo(pts[0], pts[1] - yOffset)
                        penDown = true
                    }

                    drawCurrentStroke()
                } else if (event.pointerCount > 1) {
                    if (penDown) {
                        penDown = false
                        commitPath()
                    }

                    val dx = xx - lastTouch.x
                    val dy = yy - lastTouch.y
                    midPoint.x = (event.getX(0) + event.getX(1)) / 2
                    midPoint.y = (event.getY(0) + event.getY(1)) / 2
                    ViewTransforms.scaleAround(viewMatrix, midPoint, scale)
                    // The factor is per pinch event: a move without one zooms no further.
                    scale = 1f
                    updateStrokeWidth()
                    viewMatrix.postTranslate(dx, dy)
                    ViewTransforms.clampOffset(viewMatrix, imageSize, viewSize)
                }
                // Updated in both branches so the next delta starts from this event.
                lastTouch.x = xx
                lastTouch.y = yy
            }
            MotionEvent.ACTION_UP -> {
                if (penDown) {
                    commitPath()
                }
                activePointerId = -1
                penDown = false
            }
            // A cancelled gesture discards the stroke in progress, from the mask too, without adding
            // it to history.
            MotionEvent.ACTION_CANCEL -> {
                activePointerId = -1
                penDown = false
                currentPath.reset()
                redrawAll()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Pulls the lifted pointer's index out of the action bits.
                val pointerIndex = action and MotionEvent.ACTION_POINTER_INDEX_MASK shr
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val pointerId = event.getPointerId(pointerIndex)
                // When the tracked finger lifts, tracking moves to the other one and lastTouch is
                // rebased so the next pan delta does not jump.
                if (pointerId == activePointerId) {
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    activePointerId = event.getPointerId(newPointerIndex)
                    val x = event.getX(newPointerIndex)
                    val y = event.getY(newPointerIndex)
                    lastTouch.x = x
                    lastTouch.y = y
                }

                if (penDown) {
                    commitPath()
                }
                penDown = false
            }
            else -> {
                // Other actions are left unhandled and trigger no redraw.
                return false
            }
        }

        postInvalidate()
        return true
    }

    /**
     * strokePaint's width here is replaced before every draw; its full alpha makes painted strokes
     * fully cover the mask.
     */
    private fun initView(context: Context) {
        isFocusable = true
        isFocusableInTouchMode = true
        dstInPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        strokePaint.isAntiAlias = true
        strokePaint.strokeWidth = 70f
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeJoin = Paint.Join.ROUND
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.alpha = 255
        srcInPaint.isAntiAlias = true
        srcInPaint.xfermode = srcInXfermode
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
    }

    /**
     * Runs after the property initializers, so the paints and matrices already exist.
     */
    init {
        this.pathMeasure = PathMeasure()
        this.viewSize = Point()
        // The brush defaults to 50 dp; its width is converted using the screen density.
        this.strokeDp = 50.0f
        this.strokeWidth = dpToPx(50.0f, getContext())
        initView(context)
    }

    /**
     * Moves the last undone stroke back; onHistoryChanged fires only once the redo list empties.
     */
    fun redo() {
        if (undonePaths.pathList.size > 0) {
            if (donePaths.pathList.size == 0) {
                onPathChangeListener?.onDonePathsFilled()
            }

            donePaths.moveLastFrom(undonePaths)
            if (undonePaths.pathList.size == 0) {
                onPathChangeListener?.onHistoryChanged()
            }

            historyIndex--
            redrawAll()
            invalidate()
        }
    }

    fun canRedo(): Boolean {
        return undonePaths.pathList.size > 0
    }

    /**
     * Mirrors redo: moves the last stroke to undonePaths, notifying when either list changes
     * between empty and non-empty.
     */
    fun undo() {
        if (donePaths.pathList.size > 0) {
            if (undonePaths.pathList.size == 0) {
                onPathChangeListener?.onUndonePathsFilled()
            }

            undonePaths.moveLastFrom(donePaths)
            if (donePaths.pathList.size == 0) {
                onPathChangeListener?.onDonePathsCleared()
            }

            historyIndex++
            redrawAll()
            invalidate()
        }
    }

    /**
     * Later draws use the new width; committed strokes keep their stored widths.
     */
    fun setStroke(strokeDp: Float) {
        this.strokeDp = strokeDp
        updateStrokeWidth()
        invalidate()
    }

    companion object {

        /**
         * Scales by densityDpi over the 160 dpi baseline: 50 dp at 440 dpi is 50 × 2.75 = 137.5
         * px.
         */
        fun dpToPx(dp: Float, context: Context): Float {
            val resources = context.resources
            val metrics = resources.displayMetrics
            return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        }
    }
}
