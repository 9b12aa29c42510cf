/*
 * Draws an animated onboarding hint inside the bounds it is given: a translucent white dot inside
 * a ring, swinging from side to side. show() starts the animator. Each frame of the animator
 * stores the new offset and calls onInvalidate, so the host redraws and calls draw(). touchDown()
 * hides the hint, stops the animation and asks for one last redraw to erase it. Call setBounds
 * before the first draw, because the default bounds are an empty rectangle at the origin.
 */
package app.blur.lib.ui.controller.background.gesture.onboarding

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/** The hint to move the subject: a fingertip that slides left and right across the middle until the user touches. */
class BackgroundGestureController(context: Context, private val onInvalidate: () -> Unit) : GestureController {
    /**
     * 24 dp in pixels; the ring is drawn at 1.6 times this radius, with a stroke a quarter of it.
     */
    private val radius = 24 * context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; alpha = 200 }
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = radius / 4
    }
    private var bounds = RectF()
    private var visible = false
    private var offset = 0f

    private val animator = ValueAnimator.ofFloat(-1f, 1f).apply {
        duration = 1200
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            offset = it.animatedValue as Float
            onInvalidate()
        }
    }

    override fun show() {
        visible = true
        animator.start()
    }

    override fun draw(canvas: Canvas) {
        if (!visible) return
        // The offset runs from -1 to 1, so the dot swings up to a quarter of the width either side
        // of the centre: with a width of 800 and an offset of -0.5, x is centerX - 100.
        val x = bounds.centerX() + offset * bounds.width() / 4
        canvas.drawCircle(x, bounds.centerY(), radius, paint)
        canvas.drawCircle(x, bounds.centerY(), radius * 1.6f, ringPaint)
    }

    override fun setBounds(bounds: RectF) {
        this.bounds = bounds
    }

    override fun touchDown() {
        visible = false
        animator.cancel()
        onInvalidate()
    }
}
