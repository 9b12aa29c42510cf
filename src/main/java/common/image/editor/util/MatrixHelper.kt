package common.image.editor.util

import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF

/** The mask editor's zoom and pan: an image fitted into the view at [offset] with [size], then moved by a display matrix. */
object MatrixHelper {

    /** Where the fitted image shows under [matrix], inside [bounds]. */
    fun transformBounds(bounds: RectF, matrix: Matrix, size: PointF, offset: PointF): RectF {
        val image = RectF(offset.x, offset.y, offset.x + size.x, offset.y + size.y)
        matrix.mapRect(image)
        return if (image.intersect(bounds)) image else RectF()
    }

    fun isTouchInImage(x: Float, y: Float, matrix: Matrix, offset: PointF, size: PointF): Boolean {
        val image = RectF(offset.x, offset.y, offset.x + size.x, offset.y + size.y)
        matrix.mapRect(image)
        return image.contains(x, y)
    }

    fun scaleAt(matrix: Matrix, mid: PointF, scale: Float) {
        matrix.postScale(scale, scale, mid.x, mid.y)
    }

    /** Moves the zoomed view back so that it covers the view (or is centred in it when smaller). */
    fun clampTranslation(matrix: Matrix, imageSize: PointF, viewSize: Point) {
        val shown = RectF(0f, 0f, viewSize.x.toFloat(), viewSize.y.toFloat())
        matrix.mapRect(shown)
        matrix.postTranslate(correction(shown.left, shown.right, viewSize.x.toFloat()), correction(shown.top, shown.bottom, viewSize.y.toFloat()))
    }

    private fun correction(start: Float, end: Float, length: Float): Float = when {
        end - start <= length -> (length - (end - start)) / 2 - start
        start > 0 -> -start
        end < length -> length - end
        else -> 0f
    }
}
