/*
 * Robolectric tests that run the segmentation view model, the blur processor and the blur view on
 * small generated bitmaps, then check pixels of what they return. Each segmentation test
 * subscribes to the loader's stream, starts segmentation and reads the recorded results in order:
 * Loading first, then Completed or Failed. setUp sends computation work to a trampoline scheduler
 * so every emission arrives before the call returns. tearDown restores the default schedulers.
 */
package com.editor.autoblur

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import com.editor.autoblur.ui.blur.controller.background.segmentation.SegmentationResult
import com.editor.autoblur.ui.blur.controller.background.segmentation.SegmentationViewModel
import com.elvalia.auto_blur_lib.ui.blur.controller.BlurView
import com.elvalia.auto_blur_lib.ui.blur.controller.background.Status
import com.photoapp.blur.ui.editor.background.data.bitmap.BackgroundBitmap
import com.photoapp.blur.ui.editor.background.data.bitmap.BackgroundBitmapResult
import com.photoapp.blur.util.AlphaBitmapHolder
import com.photoapp.imageblur.processor.BlurProcessor
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class SegmentationTest {
    /**
     * The disc drawing and the assertions share this value, so the pixel checks compare against
     * the colour that was actually painted.
     */
    private val discColour = Color.rgb(200, 30, 30)

    @Before
    fun setUp() {
        // Trampoline runs computation-scheduled work on the calling thread, so values() is already
        // complete when startSegmentation returns.
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** 80 x 60, light grey, with a red disc of radius 15 around (40, 30). */
    private fun disc(): Bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.rgb(200, 200, 200))
        // 225 is 15 squared: a pixel joins the disc when its squared distance from (40, 30) is at
        // most that. The corners lie well outside; (0, 0) gives 1600 + 900 = 2500.
        for (x in 0 until 80) for (y in 0 until 60) if ((x - 40) * (x - 40) + (y - 30) * (y - 30) <= 225) setPixel(x, y, discColour)
    }

    private fun segment(image: Bitmap): List<SegmentationResult> {
        val viewModel = SegmentationViewModel(RuntimeEnvironment.getApplication())
        // The test observer subscribes before segmentation starts, so the Loading emission
        // produced inside startSegmentation is recorded too.
        val results = viewModel.segmentationLoader().observeSegmentation().test()
        viewModel.startSegmentation(image)
        return results.values()
    }

    @Test
    fun theDiscIsCutOutAndTheCornersAreNot() {
        val results = segment(disc())
        assertTrue(results[0] is SegmentationResult.Loading)
        val cutOut = (results[1] as SegmentationResult.Completed).segmentedBitmap!!
        assertEquals(discColour, cutOut.getPixel(40, 30))
        // (79, 59) lies at squared distance 39² + 29² = 2362 from the centre. Both corners are
        // therefore background and must be fully transparent in the cut-out.
        assertEquals(0, Color.alpha(cutOut.getPixel(0, 0)))
        assertEquals(0, Color.alpha(cutOut.getPixel(79, 59)))
        // The test also expects AlphaBitmapHolder to hold a bitmap after segmentation, and that
        // bitmap's corner keeps the original grey.
        assertEquals(Color.rgb(200, 200, 200), AlphaBitmapHolder.alphaBitmap!!.getPixel(2, 2))
    }

    @Test
    fun anImageOfOneColourHasNoSubject() {
        val results = segment(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) })
        // A uniform image gives Failed in second place, after the Loading emission.
        assertTrue(results[1] is SegmentationResult.Failed)
    }

    @Test
    fun theBlurSoftensASharpEdgeAndKeepsAFlatColour() {
        val edge = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply {
            for (x in 0 until 64) for (y in 0 until 64) setPixel(x, y, if (x < 32) Color.BLACK else Color.WHITE)
        }
        val processor = BlurProcessor()
        var blurred: Bitmap? = null
        // The callback must run before blur returns, because blurred is read straight afterwards.
        processor.blur(edge, 16, false) { blurred = it }
        assertEquals(4f, processor.getScaleFactor())
        val middle = Color.red(blurred!!.getPixel(8, 8))
        // The reads assume the result is reduced by the scale factor. 64 / 4 gives 16 pixels
        // across, so x = 8 lands on the original black/white boundary at x = 32 and must be an
        // in-between grey. x = 0 stays on the black side and must be darker.
        assertTrue(middle in 40..215)
        assertTrue(Color.red(blurred!!.getPixel(0, 8)) < middle)

        processor.blur(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }, 16, false) { blurred = it }
        // A flat 32x32 image reduces to 8x8 under the same factor. Blurring a single colour must
        // reproduce that colour exactly at (4, 4).
        assertEquals(Color.GREEN, blurred!!.getPixel(4, 4))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theCanvasPutsTheSubjectOverTheBackground() {
        val cutOut = (segment(disc())[1] as SegmentationResult.Completed).segmentedBitmap!!
        val blurView = BlurView(RuntimeEnvironment.getApplication())
        // Measuring and laying out at an exact 200x200 gives the view a size before any bitmap is
        // set.
        blurView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        blurView.layout(0, 0, 200, 200)
        blurView.setSegmentedBitmap(cutOut)
        blurView.setCurrentBackgroundBitmapResult(
            BackgroundBitmapResult(BackgroundBitmap.Local(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }))
        )

        // One subscription is expected to yield LOADING then SUCCESS, and the composite is taken
        // from the second item.
        val emitted = blurView.getAppliedBitmapObservable().test().values()
        assertEquals(listOf(Status.LOADING, Status.SUCCESS), emitted.map { it.status })
        val composite = emitted[1].data!!
        assertEquals(discColour, composite.getPixel(composite.width / 2, composite.height / 2))
        // The centre must show the subject drawn over the background, and the corner must show the
        // blue background bitmap.
        assertEquals(Color.BLUE, composite.getPixel(1, 1))
    }
}
