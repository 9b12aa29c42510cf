/*
 * A custom view that shows a cut-out foreground (segmentedBitmap) over a chosen background, which
 * is drawn as-is at blur level 0 and otherwise replaced by a blurred copy from BlurProcessor.
 * setBackgroundLoadResult runs segmentation on the io scheduler. Its result, like a direct
 * setCurrentBackgroundBitmapResult call, stores the background, recomputes clipRect, bitmapMatrix
 * and mappedRect, and re-runs the blur. setSegmentedBitmap sets contentRect and fits blurMatrix,
 * which places the foreground and the cached mask. Drag, pinch and rotate gestures edit blurMatrix
 * once setMoving(true) is called. onDraw and getBitmap share one layering: background first, then
 * a saved layer where the cached bitmap is drawn with SRC_IN over the foreground, plus a pulsing
 * tint when the segmentation type asks for it.
 */
package com.elvalia.auto_blur_lib.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.LinearInterpolator

import com.elvalia.auto_blur_lib.view.background.Status
import com.elvalia.auto_blur_lib.view.background.model.Origin
import com.elvalia.auto_blur_lib.view.background.model.SegmentationViewConfiguration
import com.elvalia.auto_blur_lib.view.background.segmentation.SegmentationType

import androidx.core.content.ContextCompat

import app.core.common.rx.DisposableUtil
import app.core.blur.R
import app.core.blur.bitmap.BlurBitmapCache
import app.core.blur.bitmap.runWithBitmap
import app.core.blur.data.background.Resource
import app.core.blur.data.background.item.BackgroundItemResult
import app.core.blur.data.background.bitmap.BackgroundBitmap
import app.core.blur.data.background.bitmap.BackgroundBitmapResult
import app.core.blur.data.background.bitmap.BackgroundSegmenter
import app.core.effect.blur.BlurProcessor

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class BlurView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(
    context, attrs, defStyleAttr
) {

    /**
     * Subscription to the segmenter's load; it is disposed before each new load starts.
     */
    private var backgroundLoad: Disposable? = null
    private var backgroundItemResult: BackgroundItemResult? = null
    /**
     * Only needsTint() is read from this, in onDraw, to decide whether the tint is drawn.
     */
    private var segmentationType: SegmentationType? = null

    // 0: idle, 1: dragging, 2: pinching
    private var touchMode = 0
    /**
     * Angle in degrees between the two pointers at ACTION_POINTER_DOWN; rotation turns the matrix
     * by the change from this angle.
     */
    private var startAngle = 0f
    /**
     * Only checked for null, in ACTION_MOVE: it is set at the second pointer's down and cleared on
     * any up or new down, so it gates rotation.
     */
    private var touchPoints: FloatArray? = null

    /**
     * The foreground; while it is null, onDraw draws nothing at all.
     */
    private var segmentedBitmap: Bitmap? = null
    private var gestureDetector: GestureDetector? = null

    /**
     * View-space area the background bitmap fills when fitted inside the view; null without a
     * background bitmap. It clips onDraw and bounds each saveLayer.
     */
    private var clipRect: RectF? = null

    /**
     * While false, onTouchEvent returns false at once, so no gesture touches blurMatrix.
     */
    private var moving: Boolean = false

    /**
     * The chosen background; its bitmap, when present and not recycled, selects bitmapMatrix over
     * blurMatrix in several places.
     */
    private var backgroundResult: BackgroundBitmapResult? = null
    /**
     * Blurred output of BlurProcessor, drawn through segmentMatrix in onDraw and used for the
     * export when blurLevel is above 0.
     */
    private var backgroundBitmap: Bitmap? = null

    /**
     * Scratch matrix used only by resetMatrix before copying into blurMatrix.
     */
    private val fitMatrix = Matrix()
    /**
     * Maps foreground and mask pixels to view coordinates. updateFitMatrix, resetMatrix, setMatrix
     * and the gestures all write it.
     */
    private val blurMatrix = Matrix()

    private var zoom: Float = 1.0f

    /**
     * Pixel bounds of the background bitmap; bitmapMatrix fits it into viewRect.
     */
    private val bitmapRect = RectF()
    private val bitmapMatrix = Matrix()

    private var viewRect = RectF()
    /**
     * View-space bounds from mapBounds; getBitmap uses it to scale view coordinates into the
     * exported bitmap.
     */
    private val mappedRect = RectF()

    /**
     * Pixel bounds of segmentedBitmap, set in setSegmentedBitmap.
     */
    private val contentRect = RectF()

    /**
     * Only blurLevel is used here; 0 means the background is shown unblurred.
     */
    private var configuration: SegmentationViewConfiguration = SegmentationViewConfiguration()

    /**
     * Base matrix plus the processor's scale, built in the blur callback to draw the blurred
     * bitmap.
     */
    private val segmentMatrix = Matrix()

    private val blurProcessor = BlurProcessor()

    /**
     * SRC_IN keeps the drawn source only where the layer already has alpha, so the mask shows just
     * inside the foreground's shape.
     */
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }

    /**
     * Tiled in both directions to fill viewRect when the background is Empty.
     */
    private val patternBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_dama_pattern)
    private val patternShader = BitmapShader(
        patternBitmap,
        Shader.TileMode.REPEAT,
        Shader.TileMode.REPEAT
    )

    private val patternPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = patternShader
    }

    private val segmenter = BackgroundSegmenter(context)

    private val tintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        color = ContextCompat.getColor(context, R.color.colorRedActiveLayer)
    }

    /**
     * Alpha runs 0 to 220 and back to 0 over 600 ms at a constant rate, peaking at 300 ms. Each
     * frame writes tintPaint.alpha, which the tint color carries into onDraw.
     */
    private val pulseAnimator = ValueAnimator.ofInt(0, 220, 0).apply {
        duration = 600
        interpolator = LinearInterpolator()
        addUpdateListener {
            val animatedValue = it.animatedValue as Int
            tintPaint.alpha = animatedValue
            invalidate()
        }

        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) = Unit

            override fun onAnimationEnd(animator: Animator) = Unit

            // Cancelling clears the tint, so updateAnimation's cancel-then-start begins from no
            // tint.
            override fun onAnimationCancel(animator: Animator) {
                tintPaint.alpha = 0
                invalidate()
            }

            override fun onAnimationStart(animator: Animator) = Unit
        })

    }

    /**
     * Gesture baseline: each move rebuilds blurMatrix from startMatrix and these values, so
     * changes don't pile up from event to event.
     */
    private val startPoint = PointF()
    private val midPoint = PointF()
    private var startSpacing = 1f

    private val startMatrix = Matrix()

    init {
        setupGestures(context)
    }

    /**
     * scaleFactor is clamped into 0.1..2.0: 3.0 becomes 2.0 and 0.05 becomes 0.1.
     */
    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoom = detector.scaleFactor
            zoom = max(0.1f, min(zoom, 2.0f))
            return true
        }
    }

    /**
     * A double tap refits blurMatrix to the mask bitmap's size through resetMatrix, dropping any
     * drag, pinch or rotation.
     */
    inner class DoubleTapListener : GestureDetector.SimpleOnGestureListener() {

        override fun onDoubleTap(e: MotionEvent): Boolean {

            resetMatrix(width, height)
            return true
        }
    }

    /**
     * Fits the bitmap inside the view. With a 1000x1000 view and a 2000x1000 bitmap, bitmapRatio 2
     * beats viewRatio 1, so scaledHeight is 500 and clipRect spans y 250..750 at full width. It
     * reads width and height, so it needs a laid-out view.
     */
    private fun setBounds(bitmap: Bitmap?) {

        if (bitmap != null) {

            val bitmapHeight = bitmap.height
            val bitmapWidth = bitmap.width

            val viewRatio = width.toDouble() / height
            val bitmapRatio = bitmapWidth.toDouble() / bitmapHeight

            if (bitmapRatio > viewRatio) {

                val scaledHeight = bitmapHeight * width.toFloat() / bitmapWidth

                clipRect = RectF(
                    0f,
                    (height - scaledHeight) / 2,
                    width.toFloat(),
                    (height - scaledHeight) / 2 + scaledHeight
                )

            } else {

                val scaledWidth = bitmapWidth * height.toFloat() / bitmapHeight

                clipRect = RectF(
                    (width - scaledWidth) / 2,
                    0f,
                    (width - scaledWidth) / 2 + scaledWidth,
                    height.toFloat()
                )
            }
        } else {

            clipRect = null
        }

        invalidate()
    }

    /**
     * Makes the view focusable and creates the double-tap detector that onTouchEvent feeds.
     */
    private fun setupGestures(context: Context) {

        isFocusable = true
        isFocusableInTouchMode = true

        ScaleGestureDetector(context, ScaleListener())
        gestureDetector = GestureDetector(context, DoubleTapListener())
    }

    /**
     * Needs at least two pointers. Pointers at (0,0) and (30,40) give 50.
     */
    fun getPointerDistance(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * The radius is blurLevel*10/4 truncated, so level 3 gives 7. In the callback the blurred
     * bitmap is placed with bitmapMatrix when the background has a live bitmap, otherwise with
     * blurMatrix, since that bitmap came from the foreground.
     */
    fun updateBlurLevel(blurLevel: Int, animated: Boolean) {

        configuration.blurLevel = blurLevel

        blurProcessor.process(getBackgroundBitmap(), (blurLevel * 10f / 4).toInt(), animated) {
            backgroundBitmap = it

            if (backgroundResult?.value()?.bitmap() != null &&
                !backgroundResult?.value()?.bitmap()?.isRecycled!!) {
                segmentMatrix.set(bitmapMatrix)
            } else {
                segmentMatrix.set(blurMatrix)
            }

            // preScale applies blurProcessor.scale in the processed bitmap's pixel space, before
            // the base mapping: with a scale of 4, a 250-pixel-wide bitmap covers what 1000 pixels
            // cover under the base matrix.
            segmentMatrix.preScale(blurProcessor.scale, blurProcessor.scale)

            invalidate()
        }
    }

    /**
     * Picks what gets blurred: the background's own bitmap for Primary, Secondary and Tertiary,
     * the foreground for Segmented, and null for anything else, including a null result.
     */
    private fun getBackgroundBitmap(): Bitmap? {

        return when (backgroundResult?.value()) {
            is BackgroundBitmap.Primary -> {
                backgroundResult?.value()?.bitmap()
            }
            is BackgroundBitmap.Secondary -> {
                backgroundResult?.value()?.bitmap()
            }
            is BackgroundBitmap.Tertiary -> {
                backgroundResult?.value()?.bitmap()
            }
            is BackgroundBitmap.Segmented -> {
                segmentedBitmap
            }
            else -> null
        }
    }

    /**
     * mappedRect becomes the view-space bounds of the live background bitmap, or else of the
     * foreground under blurMatrix. bitmapRect or contentRect must already be current.
     */
    fun mapBounds() {
        if (backgroundResult?.value()?.bitmap() != null &&
            !backgroundResult?.value()?.bitmap()?.isRecycled!!) {
            bitmapMatrix.mapRect(mappedRect, bitmapRect)
        } else {
            blurMatrix.mapRect(mappedRect, contentRect)
        }
    }

    /**
     * Nine values in Matrix order; setMatrix accepts the same array to restore the placement.
     */
    fun getBlurMatrix(): FloatArray {
        return FloatArray(9).also {
            blurMatrix.getValues(it)
        }
    }

    /**
     * getBitmap runs on subscription, on whatever scheduler the subscriber uses. A null or
     * recycled bitmap is delivered as a successful Resource.error, not as onError.
     */
    fun getResultBitmapObservable(): Single<Resource<Bitmap>> {
        return Single.create<Resource<Bitmap>> {

            try {
                val resultBitmap = getBitmap()
                if (resultBitmap != null && !resultBitmap.isRecycled) {
                    it.onSuccess(Resource.success(resultBitmap))
                } else {
                    it.onSuccess(Resource.error(null, IllegalStateException("Can not get result bitmap")))
                }
            } catch (e: Error) {
                it.onError(e)
            }
        }
    }

    /**
     * Output size at level 0 with a live background: cover scale sx = max(contentW/bitmapW,
     * contentH/bitmapH); contentRect 1000x2000 and a 500x500 bitmap give sx 4 and a 2000x2000
     * result. Foreground only: viewRect size, identity matrix. At level above 0 the blurred bitmap
     * is scaled to cover contentRect: 250x250 gives sx 8, again 2000x2000.
     */
    private fun getBitmap(): Bitmap? {

        val outMatrix = Matrix()
        val outRect = RectF()

        if (configuration.blurLevel == 0) {

            val segmentedBackgroundBitmap =
                backgroundResult?.value()?.bitmap()?.takeIf { !it.isRecycled }

            if (segmentedBackgroundBitmap != null) {

                val sx = max(contentRect.width() / bitmapRect.width(),
                        contentRect.height() / bitmapRect.height())
                val sy = sx

                outMatrix.setScale(sx, sy)
                outRect.set(0f, 0f, bitmapRect.width() * sx, bitmapRect.height() * sy)
            } else {

                runWithBitmap(segmentedBitmap) {
                    outMatrix.reset()
                    outRect.set(viewRect)
                }
            }
        } else {

            runWithBitmap(backgroundBitmap) {
                val contentBitmapWidth = it.width.toFloat()
                val contentBitmapHeight = it.height.toFloat()

                val sx = max(contentRect.width() / contentBitmapWidth,
                        contentRect.height() / contentBitmapHeight)
                val sy = sx

                outMatrix.setScale(sx, sy)
                outRect.set(0f, 0f, contentBitmapWidth * sx, contentBitmapHeight * sy)
            }
        }

        val canvas = Canvas()
        val resultBitmap = outRect.run {
            Bitmap.createBitmap(width().toInt(), height().toInt(), Bitmap.Config.ARGB_8888)
        }

        canvas.setBitmap(resultBitmap)

        // The background is painted first at the output scale, unless it is Empty.
        if (backgroundResult?.value() !is BackgroundBitmap.Empty) {

            var sourceBitmap: Bitmap? = null

            if (configuration.blurLevel == 0) {

                val segmentedBackgroundBitmap =
                    backgroundResult?.value()?.bitmap()?.takeIf { !it.isRecycled }

                if (segmentedBackgroundBitmap != null) {

                    sourceBitmap = segmentedBackgroundBitmap
                } else {

                    runWithBitmap(segmentedBitmap) {
                        sourceBitmap = it
                    }
                }
            } else {
                runWithBitmap(backgroundBitmap) {
                    sourceBitmap = it
                }
            }

            runWithBitmap(sourceBitmap) {
                canvas.drawBitmap(it, outMatrix, bitmapPaint)
            }
        }

        // Factor from view space to output pixels: a 2000x2000 result and a 1000x1000 mappedRect
        // give 2.
        val scale =
            min(resultBitmap.width / mappedRect.width(), resultBitmap.height / mappedRect.height())

        if (backgroundResult?.value() !is BackgroundBitmap.Empty) {

            // Moves mappedRect's top-left to the origin before scaling, so view content at that
            // corner lands at output pixel (0,0).
            val additionalTransformations = Matrix().apply {
                preTranslate(-mappedRect.left, -mappedRect.top)
                postScale(scale, scale)
            }

            canvas.concat(additionalTransformations)
        } else {

            val additionalTransformations = Matrix().apply {
                postScale(scale, scale)
            }

            canvas.concat(additionalTransformations)
        }

        // A separate layer keeps SRC_IN from compositing against the background painted below;
        // restoreToCount then blends the layer onto it.
        val saveCount = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.saveLayer(clipRect, bitmapPaint)
        } else {
            canvas.saveLayer(
                clipRect, bitmapPaint, Canvas.MATRIX_SAVE_FLAG or
                    Canvas.CLIP_SAVE_FLAG or
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG or
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG or
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG
            )
        }

        // Foreground first, then the mask through the same matrix, so SRC_IN lines them up pixel
        // for pixel.
        runWithBitmap(segmentedBitmap) {
            canvas.drawBitmap(it, blurMatrix, bitmapPaint)
        }

        runWithBitmap(BlurBitmapCache.bitmap()) {
            canvas.drawBitmap(it, blurMatrix, maskPaint)
        }

        canvas.restoreToCount(saveCount)
        return resultBitmap
    }

    /**
     * Same foreground-and-mask layering as getBitmap but without a background, into a bitmap the
     * mask's pixel size. segmentedBitmap must already be set. The result is null if it is recycled
     * or the mask is missing or recycled.
     */
    fun getSegmentedBitmapAlone(): Bitmap? {

        if (segmentedBitmap!!.isRecycled) {
            return null
        }

        val maskBitmap = BlurBitmapCache.bitmap()

        maskBitmap?.let {

            if (it.isRecycled) {
                return null
            }
        }

        if (maskBitmap == null) return null

        val outRect = RectF()

        val backgroundBitmap = backgroundResult?.value()?.bitmap()?.takeIf { !it.isRecycled }

        if (backgroundBitmap != null) {
            val sx = max(contentRect.width() / bitmapRect.width(),
                    contentRect.height() / bitmapRect.height())
            val sy = sx

            outRect.set(0f, 0f, bitmapRect.width() * sx, bitmapRect.height() * sy)
        } else {

            segmentedBitmap?.let {
                if (!it.isRecycled) {
                    outRect.set(viewRect)
                }
            }
        }

        val canvas = Canvas()
        val resultBitmap =
            Bitmap.createBitmap(maskBitmap.width, maskBitmap.height, Bitmap.Config.ARGB_8888)

        canvas.setBitmap(resultBitmap)

        val saveCount = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.saveLayer(clipRect, bitmapPaint)
        } else {
            canvas.saveLayer(
                clipRect, bitmapPaint, Canvas.MATRIX_SAVE_FLAG or
                    Canvas.CLIP_SAVE_FLAG or
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG or
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG or
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG
            )
        }

        canvas.drawBitmap(segmentedBitmap!!, blurMatrix, bitmapPaint)
        canvas.drawBitmap(maskBitmap, blurMatrix, maskPaint)

        canvas.restoreToCount(saveCount)

        return resultBitmap
    }

    /**
     * Layers from the bottom: pattern for Empty; nothing for Segmented; otherwise the original
     * background at level 0 or the blurred one above 0. Then comes a layer with the foreground and
     * mask and an optional tint.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        clipRect?.let {
            canvas?.clipRect(it)
        }

        segmentedBitmap?.let { segmentedBitmap ->
            if (backgroundResult?.value() is BackgroundBitmap.Empty) {

                canvas?.drawRect(viewRect, patternPaint)
            } else if (backgroundResult?.value() !is BackgroundBitmap.Segmented) {

                if (configuration.blurLevel == 0) {

                    val segmentedBackgroundBitmap =
                        backgroundResult?.value()?.bitmap()?.takeIf { !it.isRecycled }

                    segmentedBackgroundBitmap?.let {
                        canvas?.drawBitmap(it, bitmapMatrix, bitmapPaint)
                    }
                } else {

                    runWithBitmap(backgroundBitmap) {
                        canvas?.drawBitmap(it, segmentMatrix, bitmapPaint)
                    }
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas?.saveLayer(clipRect, bitmapPaint)
            } else {
                canvas?.saveLayer(
                    clipRect, bitmapPaint, Canvas.MATRIX_SAVE_FLAG or
                        Canvas.CLIP_SAVE_FLAG or
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG or
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG or
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG
                )
            }

            runWithBitmap(segmentedBitmap) {
                canvas?.drawBitmap(it, blurMatrix, bitmapPaint)
            }

            runWithBitmap(BlurBitmapCache.bitmap()) {
                canvas?.drawBitmap(it, blurMatrix, maskPaint)
                // SRC_ATOP paints the tint only over pixels already in the layer, that is the
                // masked foreground.
                if (segmentationType?.needsTint() == true) {
                    canvas?.drawColor(tintPaint.color, PorterDuff.Mode.SRC_ATOP)
                }
            }
        }
    }

    /**
     * viewRect follows the measured size, then the foreground fit and mappedRect are recomputed
     * from it.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        viewRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())

        updateFitMatrix()
        mapBounds()
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (!moving) return false

        gestureDetector?.onTouchEvent(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startMatrix.set(blurMatrix)
                floatArrayOf(event.x, event.y).apply {
                    startPoint.set(this[0], this[1])
                }
                touchMode = 1
                touchPoints = null
            }
            // Pinching starts only above 10 px of spacing, so the later newDistance/startSpacing
            // never divides by a near-zero start. The rotation baseline is recorded either way.
            MotionEvent.ACTION_POINTER_DOWN -> {
                startSpacing = getPointerDistance(event)
                if (startSpacing > 10f) {
                    startMatrix.set(blurMatrix)
                    computeMidpoint(midPoint, event)
                    touchMode = 2
                }
                touchPoints = FloatArray(4).apply {
                    this[0] = event.getX(0)
                    this[1] = event.getX(1)
                    this[2] = event.getY(0)
                    this[3] = event.getY(1)
                }
                startAngle = getPointerAngle(event)
            }
            // Any pointer lifting ends the gesture; the remaining pointer does nothing until a new
            // ACTION_DOWN.
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_POINTER_UP -> {
                touchMode = 0
                touchPoints = null
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchMode == 1) {

                    // Offset is measured from the down point: down at (100,100) and now at
                    // (130,90) translates the start matrix by (30,-10).
                    blurMatrix.set(startMatrix)

                    val currentPoint = floatArrayOf(event.x, event.y)

                    val dx = currentPoint[0] - startPoint.x
                    val dy = currentPoint[1] - startPoint.y

                    blurMatrix.postTranslate(dx, dy)
                } else if (touchMode == 2) {
                    val newDistance = getPointerDistance(event)

                    if (newDistance > 10f) {
                        blurMatrix.set(startMatrix)
                        // Scaling about the midpoint fixed at pointer-down: spacing 50 growing to
                        // 100 doubles the start matrix.
                        val scale = newDistance / startSpacing

                        blurMatrix.postScale(
                            scale,
                            scale,
                            midPoint.x,
                            midPoint.y
                        )

                        val values = FloatArray(9)
                        blurMatrix.getValues(values)
                        // Length of the matrix's first column, so it is the x scale even when
                        // rotated: scale 2 at 90° gives MSCALE_X 0, MSKEW_Y 2, result 2.
                        val sx = values[Matrix.MSCALE_X]
                        val ky = values[Matrix.MSKEW_Y]
                        val xScale = sqrt((sx * sx + ky * ky).toDouble()).toFloat()

                        // Keep the zoom between 0.1 and 2.5
                        if (xScale > 2.5f) {

                            // xScale 3 gives diff 0.8333, which brings the scale back to 2.5 about
                            // the same midpoint.
                            val diff = 2.5f / xScale
                            blurMatrix.postScale(diff, diff, midPoint.x, midPoint.y)
                        } else if (xScale < 0.1f) {
                            val diff = 0.1f / xScale
                            blurMatrix.postScale(diff, diff, midPoint.x, midPoint.y)
                        }
                    }

                    // Turns by the change in pointer angle: a start of 10° and a current 40°
                    // rotate by 30°. The pivot is the center of the mask's mapped bounds, and the
                    // mask bitmap must exist here.
                    if (touchPoints != null && event.pointerCount == 2) {

                        val degrees = getPointerAngle(event)

                        val diffAngle = degrees - startAngle

                        val values = FloatArray(9)
                        blurMatrix.getValues(values)

                        val srcRect = RectF(
                            0f, 0f,
                            BlurBitmapCache.bitmap()!!.width.toFloat(),
                            BlurBitmapCache.bitmap()!!.height.toFloat()
                        )

                        // mapRect yields the axis-aligned view bounds of the mask under the
                        // current matrix; its center is the pivot.
                        blurMatrix.mapRect(srcRect)
                        blurMatrix.postRotate(diffAngle, srcRect.centerX(), srcRect.centerY())
                    }
                }
            }
        }

        // Every event is consumed and redrawn while moving is true.
        invalidate()
        return true
    }

    /**
     * Average of the first two pointers; the caller has already checked there are two.
     */
    private fun computeMidpoint(point: PointF, event: MotionEvent) {
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        point.set(x / 2, y / 2)
    }

    /**
     * Disposing stops a pending segmentation so an older result can't reach applyResult.
     */
    fun disposeLoad() {

        DisposableUtil.dispose(backgroundLoad)
    }

    /**
     * Only successful results pass the filter. Segmentation runs on the io scheduler and
     * applyResult on the main thread, so view state is changed only there.
     */
    fun setBackgroundLoadResult(backgroundItemResult: BackgroundItemResult?) {

        this.backgroundItemResult = backgroundItemResult

        disposeLoad()

        backgroundLoad = segmenter.segment(backgroundItemResult)
            .filter { it.isSuccess }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                applyResult(it)
            }

        updateAnimation()
    }

    /**
     * Order matters: setBounds needs the view size, updateBackgroundMatrix sets bitmapRect for
     * mapBounds, and the blur callback reads bitmapMatrix.
     */
    fun setCurrentBackgroundBitmapResult(backgroundBitmapResult: BackgroundBitmapResult) {
        backgroundResult = backgroundBitmapResult

        val bitmap = backgroundResult?.value()?.bitmap()

        setBounds(bitmap)
        updateBackgroundMatrix()
        mapBounds()
        // The blurred copy is of the previous background: it is made again from this one.
        updateBlurLevel(configuration.blurLevel, true)

        tintPaint.alpha = 0

        invalidate()
    }

    /**
     * A new type restarts the pulse, so its tint starts again from 0.
     */
    fun setCurrentSegmentationType(segmentationType: SegmentationType?) {
        this.segmentationType = segmentationType
        updateAnimation()
    }

    /**
     * Expects nine values in Matrix order, as getBlurMatrix returns.
     */
    fun setMatrix(values: FloatArray) {
        blurMatrix.setValues(values)
        invalidate()
    }

    fun setMoving(move: Boolean) {
        moving = move
    }

    /**
     * Refitting blurMatrix drops any gesture placement. The blur re-runs because a Segmented
     * background blurs this very bitmap.
     */
    fun setSegmentedBitmap(bitmap: Bitmap) {
        this.segmentedBitmap = bitmap

        runWithBitmap(bitmap) {
            contentRect.set(0f, 0f, it.width.toFloat(), it.height.toFloat())
        }

        updateFitMatrix()
        mapBounds()
        updateBlurLevel(configuration.blurLevel, true)
        invalidate()
    }

    /**
     * Angle of the vector from pointer 1 to pointer 0 in degrees: pointer 0 at (10,0) and pointer
     * 1 at (0,0) give 0, and (0,10) gives 90. Because y grows downward, that is a clockwise turn
     * on screen.
     */
    private fun getPointerAngle(event: MotionEvent): Float {
        val points = floatArrayOf(
            event.getX(0),
            event.getY(0),
            event.getX(1),
            event.getY(1)
        )

        val distanceX = points[0] - points[2]
        val distanceY = points[1] - points[3]

        return Math.toDegrees(atan2(distanceY.toDouble(), distanceX.toDouble())).toFloat()
    }

    /**
     * Cancel first so the tint resets, then pulse unless the origin is NONE. A null result or item
     * also pulses, since null differs from Origin.NONE.
     */
    private fun updateAnimation() {
        pulseAnimator.cancel()
        val origin = backgroundItemResult?.item()?.origin
        if (origin != Origin.NONE) {
            pulseAnimator.start()
        }
    }

    /**
     * Fits the mask bitmap inside the view: view 1000x2000 and mask 500x500 give contentRatio 1
     * above 0.5, so scale 2, height 1000 and ty (2000-1000)/2 = 500. Without a mask bitmap nothing
     * changes.
     */
    private fun resetMatrix(viewWidth: Int, viewHeight: Int) {

        fitMatrix.reset()

        runWithBitmap(BlurBitmapCache.bitmap()) {
            val contentBitmapHeight = it.height

            val contentBitmapWidth = it.width

            val totalTranslate = PointF(0f, 0f)

            val viewRatio = viewWidth.toDouble() / viewHeight
            val contentRatio = contentBitmapWidth.toDouble() / contentBitmapHeight

            if (contentRatio > viewRatio) {

                val scale = viewWidth.toFloat() / contentBitmapWidth

                fitMatrix.setScale(scale, scale)

                val contentScaledUpHeight = contentBitmapHeight * viewWidth.toFloat() / contentBitmapWidth

                totalTranslate.x = 0f
                totalTranslate.y = (viewHeight - contentScaledUpHeight) / 2
            } else {

                val scale = viewHeight.toFloat() / contentBitmapHeight

                fitMatrix.setScale(scale, scale)

                val contentScaledUpWidth = contentBitmapWidth * viewHeight.toFloat() / contentBitmapHeight

                totalTranslate.x = (viewWidth - contentScaledUpWidth) / 2
                totalTranslate.y = 0f
            }

            fitMatrix.postTranslate(totalTranslate.x, totalTranslate.y)

            blurMatrix.setValues(fitMatrix.run {
                val values = FloatArray(9)
                getValues(values)
                values
            })

            invalidate()
        }
    }

    /**
     * Fits the background inside viewRect and centers it: a 1000x2000 view and a 500x500 bitmap
     * give scale 2, tx 0 and ty 500. sx and sy are equal, so the aspect ratio holds.
     */
    private fun updateBackgroundMatrix() {
        val contentW = backgroundResult?.value()?.bitmap()?.width ?: 0
        val contentH = backgroundResult?.value()?.bitmap()?.height ?: 0

        bitmapRect.set(0f, 0f, contentW.toFloat(), contentH.toFloat())

        val sx = min(viewRect.width() / bitmapRect.width(), viewRect.height() / bitmapRect.height())
        val sy = min(viewRect.width() / bitmapRect.width(), viewRect.height() / bitmapRect.height())

        val tx = (viewRect.width() - bitmapRect.width() * sx) / 2
        val ty = (viewRect.height() - bitmapRect.height() * sy) / 2

        bitmapMatrix.reset()
        bitmapMatrix.setScale(sx, sy)
        bitmapMatrix.postTranslate(tx, ty)

        invalidate()
    }

    /**
     * Same fit for the foreground, written straight into blurMatrix, so it overwrites any gesture
     * placement.
     */
    private fun updateFitMatrix() {
        val sx = min(viewRect.width() / contentRect.width(), viewRect.height() / contentRect.height())
        val sy = min(viewRect.width() / contentRect.width(), viewRect.height() / contentRect.height())

        val tx = (viewRect.width() - contentRect.width() * sx) / 2
        val ty = (viewRect.height() - contentRect.height() * sy) / 2

        blurMatrix.setScale(sx, sy)
        blurMatrix.postTranslate(tx, ty)

        invalidate()
    }

    /**
     * Only SUCCESS is handled. A Segmented result leaves the current background in place and just
     * clears the tint; any other result goes through the same steps as
     * setCurrentBackgroundBitmapResult.
     */
    private fun applyResult(result: Resource<BackgroundBitmapResult>) {
        when (result.status()) {
            Status.SUCCESS -> {

                if (result.data()?.value() !is BackgroundBitmap.Segmented) {

                    backgroundResult = result.data()!!

                    val bitmap = backgroundResult?.value()?.bitmap()

                    setBounds(bitmap)

                    updateBackgroundMatrix()
                    mapBounds()
                    updateBlurLevel(configuration.blurLevel, animated = true)

                    invalidate()
                } else {

                    tintPaint.alpha = 0
                }
            }
        }
    }
}
