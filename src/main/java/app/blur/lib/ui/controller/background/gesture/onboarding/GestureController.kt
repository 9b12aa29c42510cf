package app.blur.lib.ui.controller.background.gesture.onboarding

import android.graphics.Canvas
import android.graphics.RectF

/** An onboarding hint drawn over the editor. */
interface GestureController {
    fun show()

    fun draw(canvas: Canvas)

    fun setBounds(bounds: RectF)

    /** The user touched the editor: the hint goes. */
    fun touchDown()
}
