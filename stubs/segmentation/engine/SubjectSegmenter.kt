// Stand-in for the on-device ML engine that cut the subject out of a photo, which is not in the repo and can't
// run here. It finds the subject in the image itself: the pixels whose colour differs clearly from the colour of
// the image's border, so a subject in front of a plain background. An image of one colour has no subject.
package segmentation.engine

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.abs

object SubjectSegmenter {
    /** How far (summed over red, green and blue) a pixel must be from the border's colour to be the subject. */
    private const val COLOUR_DISTANCE = 96

    /** The least share of the image that counts as a subject. */
    private const val MIN_SUBJECT_SHARE = 0.005

    /** The subject's mask, the size of [image]: opaque on the subject, transparent elsewhere; null when there is none. */
    fun segment(image: Bitmap): Bitmap? {
        val width = image.width
        val height = image.height
        val pixels = IntArray(width * height)
        image.getPixels(pixels, 0, width, 0, 0, width, height)

        var red = 0L
        var green = 0L
        var blue = 0L
        var count = 0
        for (y in 0 until height) for (x in 0 until width) {
            if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                val c = pixels[y * width + x]
                red += Color.red(c)
                green += Color.green(c)
                blue += Color.blue(c)
                count++
            }
        }
        val borderRed = (red / count).toInt()
        val borderGreen = (green / count).toInt()
        val borderBlue = (blue / count).toInt()

        var subject = 0
        for (i in pixels.indices) {
            val c = pixels[i]
            val distance = abs(Color.red(c) - borderRed) + abs(Color.green(c) - borderGreen) + abs(Color.blue(c) - borderBlue)
            pixels[i] = if (distance > COLOUR_DISTANCE) {
                subject++
                Color.WHITE
            } else {
                Color.TRANSPARENT
            }
        }
        if (subject < pixels.size * MIN_SUBJECT_SHARE) return null
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
