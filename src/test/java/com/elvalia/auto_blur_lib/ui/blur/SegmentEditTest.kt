/*
 * Robolectric tests for the segment mask editor fragment, driven by clicks and synthetic touch
 * strokes. Each test calls show() first. It builds a themed activity and hands the fragment a 100
 * x 100 red photo and a mask whose columns 0 to 49 are opaque. The fragment reports each saved
 * bitmap and its edited flag through bitmapChangeListener, which appends them to saved.
 * maskAlpha() clicks save and reads alpha on row 50 of the newest entry. stroke() turns photo
 * pixels into view coordinates, assuming the image is fitted by the view's shorter side and
 * centred.
 */
package com.elvalia.auto_blur_lib.ui.blur

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.editor.autoblur.util.BlurStateHolder
import com.elvalia.auto_blur_lib.R
import com.elvalia.auto_blur_lib.ui.blur.controller.SegmentEditView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import kotlin.math.min

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SegmentEditTest {
    /**
     * Gets one entry per listener call, oldest first. JUnit makes a new test instance per method,
     * so every test starts with an empty list.
     */
    private val saved = mutableListOf<Pair<Bitmap?, Boolean>>()
    private lateinit var fragment: SegmentEditFragment

    /** The photo is 100 x 100; the subject is its left half. */
    private fun show() {
        // The theme is set before setup() so that inflating the AppCompat layout finds its
        // attributes. setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        // The fragment is added into this container by this id in show(), so the two ids must
        // match.
        activity.setContentView(FrameLayout(activity).apply { id = R.id.main_layout })
        val photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // A new ARGB_8888 bitmap starts fully transparent. Only columns 0 to 49 get alpha 255,
        // which is why the brush test expects alpha at x = 75 to rise above 0.
        val mask = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply {
            for (x in 0 until 50) for (y in 0 until 100) setPixel(x, y, Color.RED)
        }
        // Registered before the fragment is created and attached, so the mask is already in the
        // holder when the fragment's view is set up.
        BlurStateHolder.setOriginalSegmentedBitmap(mask)
        fragment = SegmentEditFragment.create(photo)
        fragment.segmentedBitmap = mask
        fragment.bitmapChangeListener = { bitmap, edited -> saved += bitmap to edited }
        activity.supportFragmentManager.beginTransaction().add(R.id.main_layout, fragment).commitNow()
        // commitNow() attaches the fragment at once. Idling then runs the posted work, such as
        // layout, so the edit view has its final width and height before stroke() reads them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(id: Int) = fragment.requireView().findViewById<View>(id).performClick()

    /** A stroke across the photo's row 50, from x = [fromX] to [toX] (photo pixels), its first move at [movesFrom]. */
    private fun stroke(fromX: Int, toX: Int, movesFrom: Int = fromX) {
        val view = fragment.requireView().findViewById<SegmentEditView>(R.id.editView)
        // The fit scale follows the shorter side. For example, a 400 x 600 view gives scale 4, so
        // the photo is drawn 400 x 400.
        val scale = min(view.width, view.height) / 100f
        val left = (view.width - 100 * scale) / 2
        // These are the centring offsets. With the 400 x 600 example, left = 0 and top = (600 -
        // 400) / 2 = 100, so row 50 sits at y = 300.
        val top = (view.height - 100 * scale) / 2
        val time = SystemClock.uptimeMillis()
        val y = top + 50 * scale
        // Every event shares one time value. The editor is judged on positions only.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, left + fromX * scale, y, 0))
        // Moves are sent every 2 photo pixels from movesFrom up to toX. stroke(15, 35) sends 11
        // moves at 15, 17, …, 35. If movesFrom is greater than toX, the range is empty and only
        // DOWN and UP are sent.
        for (x in movesFrom..toX step 2) view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, left + x * scale, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, left + toX * scale, y, 0))
    }

    /**
     * Each call saves and appends a new entry to saved, so calling it twice adds two entries.
     */
    private fun maskAlpha(x: Int): Int {
        click(R.id.buttonItemVolumeSave)
        return Color.alpha(saved.last().first!!.getPixel(x, 50))
    }

    /**
     * Reads, through Robolectric's shadow, which resource the ImageView's drawable was made from.
     * This lets the tests tell the plain and selected icons apart.
     */
    private fun icon(id: Int) = shadowOf(fragment.requireView().findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun theBrushAddsToTheMaskAndTheEraserTakesFromIt() {
        show()
        click(R.id.brushToggle)
        stroke(65, 85)
        assertTrue(maskAlpha(75) > 0)

        click(R.id.itemVolumeCvEraser)
        stroke(15, 35)
        assertEquals(0, maskAlpha(25))
        assertEquals(true, saved.last().second)
    }

    @Test
    fun undoAndRedoRestoreEachStateAndFlipTheirIcons() {
        show()
        click(R.id.itemVolumeCvEraser)
        stroke(15, 35)
        assertEquals(R.drawable.ic_undo_selected, icon(R.id.imageUndo))

        click(R.id.buttonUndo)
        assertEquals(255, maskAlpha(25))
        assertEquals(R.drawable.ic_undo_icon, icon(R.id.imageUndo))
        assertEquals(R.drawable.ic_redo_selected, icon(R.id.imageRedo))

        click(R.id.buttonRedo)
        assertEquals(0, maskAlpha(25))
        assertEquals(R.drawable.ic_redo_icon, icon(R.id.imageRedo))
    }

    @Test
    fun resetReturnsNothingAndClearsTheHistory() {
        show()
        click(R.id.itemVolumeCvEraser)
        stroke(15, 35)
        click(R.id.buttonClose)
        assertEquals(emptyList<Pair<Bitmap?, Boolean>>(), saved)
        assertEquals(R.drawable.ic_undo_icon, icon(R.id.imageUndo))
    }

    @Test
    fun aResizedEditorStillErasesUnderTheFinger() {
        show()
        val view = fragment.requireView().findViewById<SegmentEditView>(R.id.editView)
        view.layout(view.left, view.top, view.left + view.width * 3 / 4, view.bottom)
        click(R.id.itemVolumeCvEraser)
        stroke(15, 35)
        assertEquals(0, maskAlpha(25))
    }

    @Test
    fun twoFingersThatDoNotPinchZoomNoFurther() {
        show()
        val view = fragment.requireView().findViewById<SegmentEditView>(R.id.editView)
        val time = SystemClock.uptimeMillis()
        fun touch(action: Int, vararg points: Float) {
            // points holds x, y pairs, one pair per finger.
            val count = points.size / 2
            val properties = Array(count) { MotionEvent.PointerProperties().apply { id = it } }
            val coords = Array(count) { MotionEvent.PointerCoords().apply { x = points[2 * it]; y = points[2 * it + 1] } }
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP refer
        // to the second finger.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        // The fingers sit at x − span and x + span on one row. The first finger goes down, then
        // the second. Each span in spans is one MOVE, then the second finger lifts, then the
        // first.
        fun twoFingers(x: Float, y: Float, spans: List<Float>) {
            touch(MotionEvent.ACTION_DOWN, x - spans[0], y)
            touch(MotionEvent.ACTION_POINTER_DOWN or second, x - spans[0], y, x + spans[0], y)
            spans.forEach { touch(MotionEvent.ACTION_MOVE, x - it, y, x + it, y) }
            touch(MotionEvent.ACTION_POINTER_UP or second, x - spans.last(), y, x + spans.last(), y)
            touch(MotionEvent.ACTION_UP, x - spans.last(), y)
        }
        // The distance between the fingers grows from 200 to 400 px.
        twoFingers(view.width / 2f, view.height / 2f, listOf(100f, 150f, 200f))
        click(R.id.itemVolumeCvEraser)
        stroke(15, 35)
        click(R.id.buttonItemVolumeSave)
        val pinched = saved.last().first!!.copy(Bitmap.Config.ALPHA_8, false)

        click(R.id.buttonUndo)
        // Three MOVEs at the same span of 5 px, a distance of 10 px that never changes.
        twoFingers(view.width / 2f, view.height / 2f, listOf(5f, 5f, 5f))
        stroke(15, 35)
        click(R.id.buttonItemVolumeSave)
        assertTrue(pinched.sameAs(saved.last().first))
    }

    @Test
    fun aShortStrokeLeavesTheMaskAndALaterStrokeKeepsItsFirstSegment() {
        show()
        click(R.id.itemVolumeCvEraser)
        stroke(20, 21, movesFrom = 21)
        assertEquals(255, maskAlpha(20))

        stroke(5, 40, movesFrom = 30)
        assertEquals(0, maskAlpha(10))
    }
}
