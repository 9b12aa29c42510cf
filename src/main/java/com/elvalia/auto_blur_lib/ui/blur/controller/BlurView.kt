/*
 * Shows a subject cut out from a photo over a chosen background and lets the user drag, pinch-zoom
 * and rotate that subject with touch. A background result comes from the renderer or a direct
 * setter and is stored in currentBitmapResult. Each such result recomputes, in order, the clip
 * bounds, the background fit matrix and the on-screen display rect, then requests a new blur.
 * onDraw uses the same shared matrices to paint the background (raw, blurred or a tiled pattern),
 * then the subject masked by AlphaBitmapHolder's alpha bitmap, with an optional pulsing red tint.
 * The two Observables rebuild that picture off screen at bitmap resolution, using displayRect to
 * map view coordinates into the output.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller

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
import android.os.Build.VERSION.SDK_INT
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

import com.elvalia.auto_blur_lib.ui.blur.controller.background.Status
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.Origin
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.SegmentationViewConfiguration
import com.elvalia.auto_blur_lib.ui.blur.controller.background.segmentation.SegmentationType

import com.photoapp.blur.R
import com.photoapp.blur.ui.editor.background.data.Resource
import com.photoapp.blur.ui.editor.background.data.bitmap.BackgroundBitmap
import com.photoapp.blur.ui.editor.background.data.bitmap.BackgroundBitmapRenderer
import com.photoapp.blur.ui.editor.background.data.bitmap.BackgroundBitmapResult
import com.photoapp.blur.ui.editor.background.data.load.BackgroundLoadResult
import com.photoapp.blur.util.AlphaBitmapHolder
import com.editor.autoblur.util.runIfNotNull as safeLet
import com.editor.common.extensions.safeDispose
import com.photoapp.imageblur.processor.BlurProcessor

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * The view ignores touches until setMoving(true), and draws nothing until setSegmentedBitmap has
 * supplied a subject.
 */
class BlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Only its origin is read, by restartAnimation, to decide whether the tint pulse plays.
     */
    private var backgroundBitmapLoadResult: BackgroundLoadResult? = null
    private var currentSegmentationType: SegmentationType? = null

    /**
     * One of NONE, DRAG or ZOOM; ACTION_MOVE moves the subject only in DRAG or ZOOM.
     */
    private var mode: Int = NONE
    /**
     * Angle in degrees between the two pointers when the second one went down; rotation during a
     * pinch is measured against it.
     */
    private var startAngle: Float = 0f
    /**
     * Non-null only from ACTION_POINTER_DOWN until the next up event; ACTION_MOVE checks only
     * whether it is set before rotating.
     */
    private var touchPointFloatArray: FloatArray? = null

    /**
     * The cut-out subject; onDraw draws nothing at all while this is null.
     */
    private var defaultSegmentedBitmap: Bitmap? = null

    private var scaleDetector: ScaleGestureDetector? = null
    private var gestureDetector: GestureDetector? = null
    /**
     * Rect of the background bitmap letterboxed into the view, used as the clip and as the bounds
     * of every saveLayer; null when there is no background bitmap.
     */
    private var bounds: RectF? = null
    private var isActive: Boolean = false

    private var currentBitmapResult: BackgroundBitmapResult? = null
    /**
     * Latest output of blurProcessor, drawn instead of the raw background whenever blurLevel is
     * not 0.
     */
    private var blurredBitmap: Bitmap? = null

    /**
     * Fit-to-view matrix for the alpha mask, built by resetMatrix and then copied into matrix.
     */
    private val baseMatrix: Matrix = Matrix()
    /**
     * User-controlled transform shared by the subject and its alpha mask, so both always move,
     * scale and rotate together.
     */
    private val matrix: Matrix = Matrix()

    /**
     * Subject bitmap size in its own pixels, set by setSegmentedBitmap and read by fitToView and
     * the export scale.
     */
    private val srcRect = RectF()
    private val dstRect = RectF(0f, 0f, 1000f, 1000f)

    /**
     * Whole view in view pixels, refreshed in onSizeChanged.
     */
    private var viewRect = RectF()
    /**
     * On-screen rect of the background, or of the subject when there is no background bitmap; the
     * exports map it onto their output bitmap.
     */
    private val displayRect = RectF()
    /**
     * Background bitmap size in its own pixels.
     */
    private val cloudRect = RectF()
    /**
     * Centres and fits the background bitmap inside viewRect while keeping its aspect ratio.
     */
    private val backgroundMatrix = Matrix()

    private var segmentationViewConfiguration = SegmentationViewConfiguration()

    /**
     * Maps blurredBitmap onto the screen: the background's matrix pre-scaled by the blur
     * processor's scale factor.
     */
    private val processTransformationMatrix = Matrix()
    private val blurProcessor = BlurProcessor()

    /**
     * SRC_IN keeps what is drawn with this paint only where the layer already has alpha, so
     * drawing the mask over the subject combines the two alphas.
     */
    private val maskPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    private val bitmapPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }

    /**
     * Tiled checker pattern shown over the whole view when the background is Transparent.
     */
    private val patternBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_dama_pattern)

    private val patternShader = BitmapShader(
        patternBitmap,
        Shader.TileMode.REPEAT,
        Shader.TileMode.REPEAT
    )
    private val patternPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = patternShader
    }

    private val renderer = BackgroundBitmapRenderer(context)
    private var disposable: Disposable? = null

    /**
     * Tint drawn over a background-type segment; its alpha is driven by alphaAnimator.
     */
    private val overlayPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        color = ContextCompat.getColor(context, R.color.colorRedActiveLayer)
    }

    /**
     * One 600 ms pulse: alpha climbs linearly from 0 to 220 at 300 ms, then falls back to 0; every
     * step redraws the view.
     */
    private val alphaAnimator = ValueAnimator.ofInt(0, 220, 0).apply {
        duration = 600
        interpolator = LinearInterpolator()
        addUpdateListener { animation ->
            val alpha = animation.animatedValue as Int
            overlayPaint.alpha = alpha
            invalidate()
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) = Unit

            // A cancelled pulse would otherwise leave the tint frozen at a partial alpha.
            override fun onAnimationCancel(animation: Animator) {
                overlayPaint.alpha = 0
                invalidate()
            }
        })

    }

    /**
     * Properties declared below this block, such as savedMatrix, down and mid, are not yet
     * initialized here, so initialize must not touch them.
     */
    init {
        initialize(context)
    }

    /**
     * Picks the bitmap to blur: the bitmap of a Local, Asset or Remote background, the subject
     * itself for Original, and null for Transparent or when no result is set.
     */
    private fun getBackgroundBitmap(): Bitmap? {
        var backgroundBitmap: Bitmap? = null

        when (currentBitmapResult?.backgroundBitmap) {
            is BackgroundBitmap.Local -> {
                backgroundBitmap = currentBitmapResult?.backgroundBitmap?.bitmap
            }
            is BackgroundBitmap.Asset -> {
                backgroundBitmap = currentBitmapResult?.backgroundBitmap?.bitmap
            }
            is BackgroundBitmap.Remote -> {
                backgroundBitmap = currentBitmapResult?.backgroundBitmap?.bitmap
            }
            is BackgroundBitmap.Transparent -> {

            }
            is BackgroundBitmap.Original -> {
                backgroundBitmap = defaultSegmentedBitmap
            }
        }

        return backgroundBitmap
    }

    /**
     * Exports only the masked subject, placed as on screen, into a bitmap the size of the alpha
     * mask. It returns null when the subject or the mask is recycled, or when no mask exists.
     */
    private fun getSegmentedBitmapAlone(): Bitmap? {
        if (!defaultSegmentedBitmap!!.isRecycled &&
            AlphaBitmapHolder.alphaBitmap != null && !AlphaBitmapHolder.alphaBitmap!!.isRecycled) {
            val drawingRect = RectF()
            var scale = 1f

            val backgroundBitmap = currentBitmapResult?.backgroundBitmap?.bitmap
            if (backgroundBitmap == null || backgroundBitmap.isRecycled) {
                val defaultBitmap = defaultSegmentedBitmap
                if (defaultBitmap != null && !defaultBitmap.isRecycled) {
                    drawingRect.set(viewRect)
                }
            } else {
                val widthRatio = srcRect.width() / cloudRect.width()
                val heightRatio = srcRect.height() / cloudRect.height()
                scale = max(widthRatio, heightRatio)
                drawingRect.set(0f, 0f, cloudRect.width() * scale, cloudRect.height() * scale)
            }


            // the result has the size of the alpha mask
            val result = Bitmap.createBitmap(
                AlphaBitmapHolder.alphaBitmap!!.width,
                AlphaBitmapHolder.alphaBitmap!!.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas()
            canvas.setBitmap(result)
            // displayRect (the subject on screen) is mapped onto the result, as in getBitmap.
            val resultScale = min(result.width / displayRect.width(), result.height / displayRect.height())
            canvas.concat(Matrix().apply {
                preTranslate(-displayRect.left, -displayRect.top)
                postScale(resultScale, resultScale)
            })

            // The isolated layer makes the SRC_IN mask act only on the subject drawn inside it.
            val saveCount = if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.saveLayer(bounds, bitmapPaint)
            } else {
                @Suppress("DEPRECATION")
                canvas.saveLayer(bounds, bitmapPaint, Canvas.ALL_SAVE_FLAG)
            }

            // Drawn with the on-screen matrix, so the subject keeps the user's rotation; the
            // canvas maps it onto the mask-sized result.
            canvas.drawBitmap(defaultSegmentedBitmap!!, matrix, bitmapPaint)

            canvas.drawBitmap(AlphaBitmapHolder.alphaBitmap!!, matrix, maskPaint)

            canvas.restoreToCount(saveCount)
            return result
        }

        return null
    }

    /**
     * Renders the background plus masked subject at the background bitmap's resolution. It returns
     * null when there is no usable background bitmap or the background is Transparent.
     */
    private fun getBitmap(): Bitmap? {
        val transformationMatrix = Matrix()
        var drawingRect = RectF()
        var segmentedRatio = 1f

        if (segmentationViewConfiguration.blurLevel == 0) {
            val backgroundBitmap = currentBitmapResult?.backgroundBitmap?.bitmap
            if (backgroundBitmap == null || backgroundBitmap.isRecycled) {
                return null
            }

            val widthRatio = srcRect.width() / cloudRect.width()
            val heightRatio = srcRect.height() / cloudRect.height()
            // The background is scaled up until it is at least as large as the subject bitmap in
            // both directions: subject 1000x1000 over a 500x250 background gives ratios 2 and 4,
            // so it uses 4 and the output is 2000x1000.
            segmentedRatio = max(widthRatio, heightRatio)
            transformationMatrix.setScale(segmentedRatio, segmentedRatio)
            drawingRect.set(
                0f,
                0f,
                cloudRect.width() * segmentedRatio,
                cloudRect.height() * segmentedRatio
            )
        } else {
            val backgroundBitmap = currentBitmapResult?.backgroundBitmap?.bitmap
            if (backgroundBitmap == null || backgroundBitmap.isRecycled) {
                return null
            }

            // Same rule with the blurred bitmap's size, which can differ from the source
            // background's size.
            safeLet(blurredBitmap) { blurredBitmap ->
                val blurWidth = blurredBitmap.width
                val blurHeight = blurredBitmap.height

                val widthRatio = srcRect.width() / blurWidth
                val heightRatio = srcRect.height() / blurHeight

                val scaleRatio = max(widthRatio, heightRatio)

                transformationMatrix.setScale(scaleRatio, scaleRatio)


                drawingRect.set(0f, 0f, blurWidth * scaleRatio, blurHeight * scaleRatio)

            }
        }

        val canvas = Canvas()
        val result = Bitmap.createBitmap(
            drawingRect.width().toInt(),
            drawingRect.height().toInt(),
            Bitmap.Config.ARGB_8888
        )
        canvas.setBitmap(result)

        // For Transparent the result bitmap is left empty, and the method returns null further
        // down.
        if (currentBitmapResult?.backgroundBitmap !is BackgroundBitmap.Transparent) {
            if (segmentationViewConfiguration.blurLevel == 0) {
                val backgroundBitmap = currentBitmapResult?.backgroundBitmap?.bitmap
                if (backgroundBitmap == null || backgroundBitmap.isRecycled) {
                    safeLet(defaultSegmentedBitmap) { defaultSegmentedBitmap ->
                        canvas.drawBitmap(defaultSegmentedBitmap, transformationMatrix, bitmapPaint)
                    }
                } else {
                    canvas.drawBitmap(backgroundBitmap, transformationMatrix, bitmapPaint)
                }

            } else {
                safeLet(blurredBitmap) { blurredBitmap ->
                    canvas.drawBitmap(blurredBitmap, transformationMatrix, bitmapPaint)
                }
            }
        }

        // Export pixels per view pixel. With result 1500x1500 and displayRect 750x750, scale is 2,
        // so the segment drawn below with the on-screen matrix lands where the user placed it, at
        // twice the size.
        val seg2ImageScale = min(result.width / displayRect.width(), result.height / displayRect.height())

        if (currentBitmapResult?.backgroundBitmap !is BackgroundBitmap.Transparent) {
            // Moves displayRect's corner to the origin, then scales by seg2ImageScale. A
            // displayRect at (0,250) of size 1000x500 with a 2000x1000 output therefore maps the
            // screen point (500,500) to (1000,500).
            val cloudMatrix = Matrix().apply {
                preTranslate(-displayRect.left, -displayRect.top)
                postScale(seg2ImageScale, seg2ImageScale)
            }

            canvas.concat(cloudMatrix)

            // Subject and mask share a layer, as in onDraw, so the mask cuts only the subject and
            // not the background already drawn.
            val saveCount = if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.saveLayer(bounds, bitmapPaint)
            } else {
                @Suppress("DEPRECATION")
                canvas.saveLayer(bounds, bitmapPaint, Canvas.ALL_SAVE_FLAG)
            }

            safeLet(defaultSegmentedBitmap) { defaultSegmentedBitmap ->
                canvas.drawBitmap(defaultSegmentedBitmap, matrix, bitmapPaint)
            }

            safeLet(AlphaBitmapHolder.alphaBitmap) { alphaBitmap ->
                canvas.drawBitmap(alphaBitmap, matrix, maskPaint)
            }

            canvas.restoreToCount(saveCount)

            return result
        } else {
            return null
        }
    }

    /*
    * Matrices
    * */
    fun setMatrix(values: FloatArray) {
        // Expects the nine values in the row-major order of Matrix.setValues, as produced by
        // getBlurMatrix.
        this.matrix.setValues(values)
        invalidate()
    }

    /**
     * Returns a copy of the subject transform that setMatrix can restore later.
     */
    fun getBlurMatrix(): FloatArray {
        val values = FloatArray(9)
        this.matrix.getValues(values)
        return values
    }

    /*
    * Movements
    * */

    fun setMoving(isActive: Boolean) {
        // Gates onTouchEvent; while false, touches fall through to other views.
        this.isActive = isActive
    }

    /**
     * Letterboxes the bitmap into the view, centred. For a 2000x1000 bitmap in a 1000x1000 view
     * the bitmap is wider, so scaledHeight is 500 and the bounds are (0,250,1000,750).
     */
    private fun setBounds(bitmap: Bitmap?) {
        this.bounds = if (bitmap != null) {
            if ((bitmap.width.toDouble() / bitmap.height) > (width.toDouble() / height)) {
                val scaledHeight = (bitmap.height).toFloat() * width / bitmap.width
                RectF(
                    0f, (height - scaledHeight) / 2,
                    width.toFloat(), scaledHeight + (height - scaledHeight) / 2
                )
            } else {
                val scaledWidth = (bitmap.width).toFloat() * height / bitmap.height
                RectF(
                    (width - scaledWidth) / 2, 0f,
                    scaledWidth + (width - scaledWidth) / 2, height.toFloat()
                )
            }

        } else {
            null
        }

        this.invalidate()
    }

    /**
     * Sets up the detectors that onTouchEvent feeds; also called from init.
     */
    fun initialize(context: Context) {
        isFocusable = true
        isFocusableInTouchMode = true
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
        gestureDetector = GestureDetector(context, GestureListener())
    }

    /**
     * Handles only SUCCESS; loading and error states are ignored.
     */
    fun handleResource(resource: Resource<BackgroundBitmapResult>) {
        when (resource.status) {
            Status.SUCCESS -> {
                // An Original result only hides the tint and keeps the previous
                // currentBitmapResult and layout.
                if (resource.data?.backgroundBitmap is BackgroundBitmap.Original) {
                    overlayPaint.alpha = 0
                } else {
                    // The order matters: setBounds and updateSegmentBounds must run before
                    // updateDisplayRect, which reads backgroundMatrix and cloudRect.
                    currentBitmapResult = resource.data!!
                    setBounds(currentBitmapResult?.backgroundBitmap?.bitmap)
                    updateSegmentBounds()
                    updateDisplayRect()
                    updateBlurLevel(segmentationViewConfiguration.blurLevel, true)
                    invalidate()
                }
            }
            else -> Unit
        }
    }

    /**
     * Fits the background into the view. A 2000x1000 bitmap in a 1080x1920 view gives scale
     * min(0.54, 1.92) = 0.54, so dx is 0 and dy is (1920 - 540) / 2 = 690.
     */
    fun updateSegmentBounds() {
        val width = currentBitmapResult?.backgroundBitmap?.bitmap?.width ?: 0
        val height = currentBitmapResult?.backgroundBitmap?.bitmap?.height ?: 0
        cloudRect.set(0f, 0f, width.toFloat(), height.toFloat())

        val widthRatio = viewRect.width() / cloudRect.width()
        val heightRatio = viewRect.height() / cloudRect.height()
        val scale = min(widthRatio, heightRatio)

        val dx = (viewRect.width() - cloudRect.width() * scale).div(2)
        val dy = (viewRect.height() - cloudRect.height() * scale).div(2)

        backgroundMatrix.reset()
        backgroundMatrix.setScale(scale, scale)
        backgroundMatrix.postTranslate(dx, dy)

        invalidate()
    }

    /**
     * Fits the alpha mask into width x height, centred, and makes that the subject transform; only
     * baseMatrix is reset when there is no mask.
     */
    fun resetMatrix(width: Int, height: Int) {
        baseMatrix.reset()

        safeLet(AlphaBitmapHolder.alphaBitmap) { alphaBitmap ->
            val alphaHeight = alphaBitmap.height
            val alphaWidth = alphaBitmap.width

            val scaleOffset = PointF()

            // A 400x800 mask in a 1080x1920 view has ratio 0.5, below 0.5625, so scale is 1920 /
            // 800 = 2.4, scaledWidth is 960 and the x offset is 60.
            if ((alphaWidth.toDouble() / alphaHeight) > width.toDouble() / height) {
                val scale = width / (alphaWidth.toFloat())
                baseMatrix.setScale(scale, scale)
                val scaledHeight = (alphaHeight.toFloat()) * width / alphaWidth
                scaleOffset.x = 0f
                scaleOffset.y = (height - scaledHeight) / 2
            } else {
                val scale = height / (alphaHeight.toFloat())
                baseMatrix.setScale(scale, scale)
                val scaledWidth = (alphaWidth.toFloat()) * height / alphaHeight
                scaleOffset.x = (width - scaledWidth) / 2
                scaleOffset.y = 0f
            }

            baseMatrix.postTranslate(scaleOffset.x, scaleOffset.y)
            val values = FloatArray(9)
            baseMatrix.getValues(values)
            // Copying the values puts the fit into matrix while baseMatrix keeps its own copy.
            matrix.setValues(values)

            invalidate()
        }
    }


    /**
     * Cancelling first restarts the pulse from alpha 0 instead of overlapping a running one.
     */
    fun restartAnimation() {
        alphaAnimator.cancel()
        // With no load result the comparison is null != NONE, which is true, so the pulse also
        // plays then.
        if (backgroundBitmapLoadResult?.backgroundItem?.origin != Origin.NONE) {
            alphaAnimator.start()
        }
    }

    /**
     * Stores the level and asks blurProcessor to blur the current background; the callback stores
     * the result and rebuilds the matrix used to draw it.
     */
    fun updateBlurLevel(blurLevel: Int, background: Boolean) {
        segmentationViewConfiguration.blurLevel = blurLevel

        blurProcessor.blur(
            getBackgroundBitmap(),
            (blurLevel * 10 / 4f).toInt(),
            background
        ) {
            blurredBitmap = it

            val backgroundBitmap = currentBitmapResult?.backgroundBitmap?.bitmap
            if (backgroundBitmap == null || backgroundBitmap.isRecycled) {
                // With no background bitmap the blurred image comes from the subject, so it
                // follows the subject's transform.
                processTransformationMatrix.set(matrix)
            } else {
                processTransformationMatrix.set(backgroundMatrix)
            }

            // Pre-scaling by the factor f treats a blurred pixel (x, y) as (f*x, f*y) of the
            // source; with f = 4, a 250x125 blurred image covers the same screen area as a
            // 1000x500 source.
            val factor = blurProcessor.getScaleFactor()
            processTransformationMatrix.preScale(factor, factor)

            invalidate()
        }
    }

    /**
     * Emits loading, then either success with the composite bitmap or an error Resource, on
     * whichever scheduler the caller subscribes on.
     */
    fun getAppliedBitmapObservable(): Observable<Resource<Bitmap>> =
        Observable.create<Resource<Bitmap>> { emitter ->
            emitter.onNext(Resource.loading(null))
            try {
                val bitmap = getBitmap()
                if (bitmap != null && bitmap.isRecycled.not()) {
                    emitter.onNext(Resource.success(bitmap))
                    emitter.onComplete()
                } else {
                    emitter.onNext(
                        Resource.error(
                            null,
                            IllegalStateException("Can not get result bitmap")
                        )
                    )
                    emitter.onComplete()
                }
            } catch (e: Error) {
                emitter.onError(e)
                emitter.onComplete()
            }
        }

    /**
     * Same emission sequence as getAppliedBitmapObservable, for the subject-only export.
     */
    fun getSegmentedBitmapObservable(): Observable<Resource<Bitmap>> =
        Observable.create<Resource<Bitmap>> { emitter ->
            emitter.onNext(Resource.loading(null))
            try {
                val bitmap = getSegmentedBitmapAlone()
                if (bitmap != null && bitmap.isRecycled.not()) {
                    emitter.onNext(Resource.success(bitmap))
                    emitter.onComplete()
                } else {
                    emitter.onNext(
                        Resource.error(
                            null,
                            IllegalStateException("Can not get result bitmap")
                        )
                    )
                    emitter.onComplete()
                }
            } catch (e: Error) {
                emitter.onError(e)
                emitter.onComplete()
            }
        }

    /*
    * Matrix utility methods
    * */

    fun computeMidPoint(point: PointF, event: MotionEvent) {
        // Needs at least two pointers; stores the midpoint of the first two, which becomes the
        // pivot for pinch scaling.
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        point.set(x / 2, y / 2)
    }

    /**
     * Distance between the first two pointers, e.g. (0,0) and (30,40) gives 50.
     */
    fun getPointerSpacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * Paints the background first, then the subject and mask inside one layer, then the tint;
     * nothing is drawn until a subject exists.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Clipping to the letterboxed background keeps a subject dragged past its edge from
        // showing outside the picture.
        if (bounds != null) {
            canvas?.clipRect(bounds!!)
        }

        if (defaultSegmentedBitmap != null) {

            if (currentBitmapResult?.backgroundBitmap is BackgroundBitmap.Transparent) {
                canvas?.drawRect(viewRect, patternPaint)
            } else {
                // For Original nothing is drawn under the subject.
                if (currentBitmapResult?.backgroundBitmap !is BackgroundBitmap.Original) {
                    if (segmentationViewConfiguration.blurLevel == 0) {
                        val bitmap = currentBitmapResult?.backgroundBitmap?.bitmap
                        if (bitmap != null && !bitmap.isRecycled) {
                            currentBitmapResult?.backgroundBitmap?.bitmap?.let {
                                canvas?.drawBitmap(it, backgroundMatrix, bitmapPaint)
                            }
                        }
                    } else {
                        safeLet(blurredBitmap) {
                            canvas?.drawBitmap(it, processTransformationMatrix, bitmapPaint)
                        }
                    }
                }
            }

            // The subject, mask and tint go into a separate layer so that SRC_IN and SRC_ATOP
            // affect only the subject and not the background below.
            canvas?.saveLayer(bounds, bitmapPaint)


            safeLet(defaultSegmentedBitmap) { segmentedBitmap ->
                canvas?.drawBitmap(segmentedBitmap, matrix, bitmapPaint)
            }

            safeLet(AlphaBitmapHolder.alphaBitmap) { alphaBitmap ->
                canvas?.drawBitmap(alphaBitmap, matrix, maskPaint)
                if (currentSegmentationType?.isBackground() == true) {
                    // SRC_ATOP paints the tint only over pixels the masked subject left visible;
                    // the colour carries the alpha written by alphaAnimator, so the tint pulses.
                    canvas?.drawColor(overlayPaint.color, PorterDuff.Mode.SRC_ATOP)
                }
            }
        }
    }

    /**
     * Any size change refits the subject with fitToView, discarding the user's placement.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // viewRect must be set first, because every fit below divides by its size.
        viewRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        fitToView()
        // A background set before the first layout was fitted to a 0x0 view.
        setBounds(currentBitmapResult?.backgroundBitmap?.bitmap)
        updateSegmentBounds()
        updateDisplayRect()

        invalidate()
    }

    /**
     * Uses the background's screen rect when a background bitmap exists, otherwise the subject's,
     * so the exports scale against whichever picture defines the output.
     */
    fun updateDisplayRect() {
        if (currentBitmapResult?.backgroundBitmap !is BackgroundBitmap.Transparent) {
            val backgroundBitmap = currentBitmapResult?.backgroundBitmap?.bitmap
            if (backgroundBitmap == null || backgroundBitmap.isRecycled) {
                matrix.mapRect(displayRect, srcRect)
            } else {
                backgroundMatrix.mapRect(displayRect, cloudRect)
            }
        } else {
            matrix.mapRect(displayRect, srcRect)
        }
    }

    /**
     * Fits the subject into the view, centred: a 500x1000 subject in a 1080x1920 view gives scale
     * min(2.16, 1.92) = 1.92, dx is (1080 - 960) / 2 = 60, and dy is 0.
     */
    fun fitToView() {
        val widthRatio = viewRect.width() / srcRect.width()
        val heightRatio = viewRect.height() / srcRect.height()
        val scale = min(widthRatio, heightRatio)

        val dx = (viewRect.width() - srcRect.width() * scale).div(2)
        val dy = (viewRect.height() - srcRect.height() * scale).div(2)

        matrix.setScale(scale, scale)
        matrix.postTranslate(dx, dy)

        invalidate()
    }

    /**
     * Installs a new subject; with isNewSegmentation false the user's current transform is kept
     * instead of being refitted.
     */
    fun setSegmentedBitmap(bitmap: Bitmap, isNewSegmentation: Boolean = true) {
        defaultSegmentedBitmap = bitmap

        // srcRect must hold the new size before fitToView and updateDisplayRect read it.
        safeLet(bitmap) { segmentedBitmap ->
            srcRect.set(
                0f, 0f,
                segmentedBitmap.width.toFloat(), segmentedBitmap.height.toFloat()
            )
        }

        if (isNewSegmentation) {
            fitToView()
        }
        updateDisplayRect()
        // The subject is the blur source for an Original background, so the blur is redone here.
        updateBlurLevel(segmentationViewConfiguration.blurLevel, true)
        invalidate()
    }

    /**
     * Handles one-finger drag and two-finger pinch-zoom with rotation, always restarting from the
     * matrix saved at the last down so that changes do not compound.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isActive) {
            return false
        }

        // Runs before the switch so that a double tap's reset is already in matrix when
        // ACTION_DOWN saves it.
        gestureDetector?.onTouchEvent(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                savedMatrix.set(matrix)
                down.set(event.x, event.y)
                mode = DRAG

                touchPointFloatArray = null
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                oldDist = getPointerSpacing(event)
                // A second finger closer than 10 px leaves the mode at DRAG, which avoids dividing
                // by a near-zero spacing later.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix)
                    computeMidPoint(mid, event)
                    mode = ZOOM
                }

                // Only its presence is used, as a marker that a two-finger gesture is in progress.
                touchPointFloatArray = FloatArray(4).let {
                    it[0] = event.getX(0)
                    it[1] = event.getX(1)
                    it[2] = event.getY(0)
                    it[3] = event.getY(1)
                    it
                }

                startAngle = getRotationAngle(event)

            }
            // Lifting either finger ends the gesture; movement resumes only after a new down.
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                mode = NONE

                touchPointFloatArray = null
            }
            MotionEvent.ACTION_MOVE -> {
                if (mode == DRAG) {
                    matrix.set(savedMatrix)

                    // The array starts filled with event.x, and index 1 is then overwritten with
                    // y.
                    val movePoint = FloatArray(2) { event.x }
                    movePoint[1] = event.y

                    val moveDx = movePoint[0] - down.x
                    val moveDy = movePoint[1] - down.y
                    matrix.postTranslate(moveDx, moveDy)
                } else if (mode == ZOOM) {
                    val newDist = getPointerSpacing(event)
                    // Below 10 px the scale step is skipped and matrix is not reset to
                    // savedMatrix.
                    if (newDist > 10f) {
                        matrix.set(savedMatrix)
                        val scale = newDist / oldDist
                        matrix.postScale(scale, scale, mid.x, mid.y)

                        val values = FloatArray(9)
                        matrix.getValues(values)
                        val sx = values[Matrix.MSCALE_X]
                        val kx = values[Matrix.MSKEW_Y]
                        // sqrt(sx² + ky²) is the scale of the first column, so it stays correct
                        // under rotation.
                        val currentScale = sqrt((sx * sx + kx * kx).toDouble()).toFloat()

                        // keep the zoom between 0.1 and 2.5
                        if (currentScale > 2.5f) {
                            // If currentScale reaches 3, limitScale is 2.5 / 3 ≈ 0.833, which
                            // brings the scale back to exactly 2.5 about the same pivot.
                            val scaleLimitFactor = 2.5f
                            val limitScale = scaleLimitFactor / currentScale
                            matrix.postScale(limitScale, limitScale, mid.x, mid.y)
                        } else if (currentScale < 0.1f) {
                            val scaleLimitFactor = 0.1f
                            val limitScale = scaleLimitFactor / currentScale
                            matrix.postScale(limitScale, limitScale, mid.x, mid.y)
                        }
                    }

                    touchPointFloatArray?.let {
                        if (event.pointerCount == 2) {
                            val newAngle = getRotationAngle(event)
                            // Rotation is the total change since the second finger went down,
                            // applied after scaling.
                            val rotationAngle = newAngle - startAngle

                            val transformationValues = FloatArray(9)
                            matrix.getValues(transformationValues)

                            val alphaWidth = AlphaBitmapHolder.alphaBitmap!!.width.toFloat()
                            val alphaHeight = AlphaBitmapHolder.alphaBitmap!!.height.toFloat()
                            val alphaRect = RectF(0f, 0f, alphaWidth, alphaHeight)

                            // The subject is rotated about the centre of the mask's current
                            // on-screen bounding box.
                            matrix.mapRect(alphaRect)
                            matrix.postRotate(rotationAngle, alphaRect.centerX(), alphaRect.centerY())
                        }
                    }
                }
            }
        }

        invalidate()
        return true
    }

    /*
    * Rotation
    * */

    fun getRotationAngle(event: MotionEvent): Float {
        // Angle in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0; for
        // example, (100,0) and (0,0) give 0.
        val points = FloatArray(4)
        points[0] = event.getX(0)
        points[1] = event.getY(0)
        points[2] = event.getX(1)
        points[3] = event.getY(1)
        val dx = points[0] - points[2]
        val dy = points[1] - points[3]
        val radians = atan2(dy.toDouble(), dx.toDouble())
        return Math.toDegrees(radians).toFloat()
    }

    fun getCurrentBitmapResult(): BackgroundBitmapResult? {
        return currentBitmapResult
    }

    fun getSegmentedBitmap(): Bitmap? {
        return defaultSegmentedBitmap
    }

    /**
     * Disposing the previous render first ensures that only the newest load reaches
     * handleResource.
     */
    fun setBackgroundLoadResult(loadResult: BackgroundLoadResult?) {
        backgroundBitmapLoadResult = loadResult

        disposable.safeDispose()
        disposable = renderer.render(loadResult)
            .filter { it.isCompleted() }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleResource(it)
            }

        // The pulse starts at once, before the render finishes.
        restartAnimation()
    }

    override fun onDetachedFromWindow() {
        // A render still running must not keep the detached view.
        disposable.safeDispose()
        super.onDetachedFromWindow()
    }

    /**
     * Unlike handleResource, this stores Original results too and always hides the tint.
     */
    fun setCurrentBackgroundBitmapResult(backgroundBitmapResult: BackgroundBitmapResult) {
        currentBitmapResult = backgroundBitmapResult
        setBounds(currentBitmapResult?.backgroundBitmap?.bitmap)
        updateSegmentBounds()
        updateDisplayRect()
        updateBlurLevel(segmentationViewConfiguration.blurLevel, true)
        overlayPaint.alpha = 0
        invalidate()
    }

    /**
     * A new type restarts the pulse, which onDraw shows only for background segments.
     */
    fun setCurrentSegmentationType(currentSegmentationType: SegmentationType?) {
        this.currentSegmentationType = currentSegmentationType
        restartAnimation()
    }

    private inner class ScaleListener :
        ScaleGestureDetector.SimpleOnScaleGestureListener() {
        /**
         * Clamps the detector's per-event factor into 0.1..2.0 before storing it; 2.7 becomes 2.0.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleFactor = detector.scaleFactor
            scaleFactor = max(0.1, min(scaleFactor.toDouble(), 2.0)).toFloat()
            return true
        }
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * A double tap refits the mask to the view, undoing drag, zoom and rotation.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            resetMatrix(width, height)
            return true
        }
    }

    /**
     * Holds matrix as it was at the last down, the base for every ACTION_MOVE.
     */
    private val savedMatrix = Matrix()
    private val down = PointF()
    private val mid = PointF()
    /**
     * Pointer spacing when the pinch started; the zoom ratio is newDist / oldDist.
     */
    private var oldDist = 1f

    private var scaleFactor = 1f

    companion object {
        // touch modes
        private const val NONE = 0
        private const val DRAG = 1
        private const val ZOOM = 2
    }
}
