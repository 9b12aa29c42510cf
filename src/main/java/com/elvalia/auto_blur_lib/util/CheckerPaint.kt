/*
 * Builds one shared Paint whose shader repeats a small translucent checkerboard tile. The nested
 * holder creates the tile once with 20-pixel squares, and the companion's lazy property hands
 * every caller that same Paint object, so any change a caller makes to it is seen by all users.
 */
package com.elvalia.auto_blur_lib.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader

class CheckerPaint {

    object CheckerPaintHolder {
        /**
         * With square 20 the tile bitmap is 40 by 40 pixels.
         */
        private val checkerPaint: Paint = createCheckerPaint(20)

        fun getCheckerPaint(): Paint {
            return checkerPaint
        }

        fun createCheckerPaint(square: Int): Paint {
            val image = Bitmap.createBitmap(
                square * 2,
                square * 2,
                Bitmap.Config.ARGB_8888
            )

            val imagePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            imagePaint.style = Paint.Style.FILL
            // Alpha 0x55 makes the filled squares partly see-through black; the unfilled pixels
            // stay fully transparent.
            imagePaint.color = 0x55000000

            val canvas = Canvas(image)

            val rect = Rect(0, 0, square, square)
            canvas.drawRect(rect, imagePaint)
            // Moving the rect from (0,0)-(20,20) to (20,20)-(40,40) fills the diagonal pair of
            // squares, leaving the other two empty.
            rect.offset(square, square)
            canvas.drawRect(rect, imagePaint)

            val checkerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            // REPEAT on both axes tiles the 40-pixel pattern across whatever is drawn.
            checkerPaint.shader = BitmapShader(
                image, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT
            )
            return checkerPaint
        }
    }

    companion object {
        val instance: Paint by lazy {
            CheckerPaintHolder.getCheckerPaint()
        }
    }
}
