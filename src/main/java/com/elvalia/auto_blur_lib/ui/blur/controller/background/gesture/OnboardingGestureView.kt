/*
 * Shows a one-time onboarding overlay drawn by a GestureController chosen by type, with a
 * GestureStateHandler recording which types were touched. showOnBoard picks the current type and
 * shows its controller unless it was seen, and onDraw forwards drawing to that controller.
 * onSizeChanged gives all controllers the view's full size, and a touch-down marks the type seen
 * and notifies its controller. Only BACKGROUND has a controller, and its callback redraws this
 * view.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.gesture

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import app.blur.lib.ui.controller.background.gesture.onboarding.BackgroundGestureController
import app.blur.lib.ui.controller.background.gesture.onboarding.GestureController
import app.blur.lib.ui.controller.background.gesture.onboarding.GestureStateHandler

class OnboardingGestureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var onBoardType: OnBoardType? = null

    private val gestureStateHandler = GestureStateHandler(context)
    private val bounds: RectF = RectF()
    /**
     * Types with no entry look up null, so every controller call below is skipped for them.
     */
    private val controllers: HashMap<OnBoardType, GestureController> = HashMap()

    init {
        controllers[OnBoardType.BACKGROUND] = BackgroundGestureController(context) {
            invalidate()
        }
    }

    fun showOnBoard(onboardType: OnBoardType) {
        // The type is stored before the seen check, so onDraw and touches still reach its
        // controller even when show is skipped.
        onBoardType = onboardType

        if (gestureStateHandler.isSeen(onboardType)) return

        controllers[onboardType]?.show()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (canvas == null) return

        onBoardType?.let {
            controllers[onBoardType]?.draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The same RectF instance is passed to every controller.
        bounds.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        controllers.forEach {
            it.value.setBounds(bounds)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A touch marks the current onboarding as seen; the event is never consumed.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                onBoardType?.let {
                    gestureStateHandler.markSeen(it)
                    controllers[it]?.touchDown()
                }
            }
        }
        return false
    }
}
