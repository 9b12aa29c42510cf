/*
 * Robolectric tests for the crop fragment, the image saver and the share screen. showCrop() gives
 * the crop fragment a 100 x 100 image whose top-left quarter is red, and its listeners append text
 * to calls. An apply adds the cropped size and whether pixels (2, 2) and (45, 45) are both red.
 * drag() sends one DOWN, one MOVE and one UP, converted with the same fit-and-centre mapping the
 * crop test computes. The last test saves a bitmap, decodes the file and opens the share activity
 * on it. It then checks the chooser's SEND intent and that home ends the screen with RESULT_OK.
 */
package com.elvalia.croppylib

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.editor.autoblur.util.ImageSaver
import com.elvalia.croppylib.data.CropRequest
import com.elvalia.croppylib.view.CropView
import com.elvalia.imagesharelib.ImageShareActivity
import com.elvalia.imagesharelib.ShareFragmentConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.math.min

@RunWith(RobolectricTestRunner::class)
class CropSaveShareTest {
    private val calls = mutableListOf<String>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** 100 x 100: red top-left quarter, blue elsewhere. */
    private fun quarters(): Bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply {
        // Starts all blue, then paints columns 0 to 49 of rows 0 to 49 red.
        eraseColor(Color.BLUE)
        for (x in 0 until 50) for (y in 0 until 50) setPixel(x, y, Color.RED)
    }

    private fun showCrop(): ImageCropFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = R.id.crop_container })
        val crop = ImageCropFragment.newInstance(CropRequest(true, true))
        crop.setBitmap(quarters())
        // Records "apply WxH true" only when both sample pixels are red, which holds when the crop
        // lies inside the red quarter.
        crop.setOnApplyListener { calls += "apply ${it.croppedBitmap.width}x${it.croppedBitmap.height} ${it.croppedBitmap.getPixel(2, 2) == Color.RED && it.croppedBitmap.getPixel(45, 45) == Color.RED}" }
        crop.setOnCancelListener { calls += "cancel" }
        // commitNow() attaches the fragment before the idle runs its posted layout work.
        activity.supportFragmentManager.beginTransaction().add(R.id.crop_container, crop).commitNow()
        idle()
        return crop
    }

    private fun CropView.drag(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        val time = SystemClock.uptimeMillis()
        // A single MOVE jumps straight to the target, with no points in between.
        for ((action, x, y) in listOf(Triple(MotionEvent.ACTION_DOWN, fromX, fromY), Triple(MotionEvent.ACTION_MOVE, toX, toY), Triple(MotionEvent.ACTION_UP, toX, toY))) {
            dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
    }

    @Test
    fun draggingTheCornerCropsThatRegion() {
        val crop = showCrop()
        val view = crop.requireView().findViewById<CropView>(R.id.cropView)
        // Fit-and-centre mapping. For example, a 300 x 500 view gives scale 3, left 0 and top 100.
        val scale = min(view.width / 100f, view.height / 100f)
        val left = (view.width - 100 * scale) / 2
        val top = (view.height - 100 * scale) / 2
        // Drags the bottom-right corner, image point (100, 100), to the centre (50, 50). The
        // expected crop is the 50 x 50 red quarter.
        view.drag(left + 100 * scale, top + 100 * scale, left + 50 * scale, top + 50 * scale)
        crop.requireView().findViewById<View>(R.id.applyButton).performClick()
        assertEquals(listOf("apply 50x50 true"), calls)
    }

    @Test
    fun cancelReportsNoImage() {
        showCrop().requireView().findViewById<View>(R.id.cancelButton).performClick()
        assertEquals(listOf("cancel"), calls)
    }

    @Test
    fun aSavedImageIsAReadableFileThatShareSendsAndHomeEnds() {
        val context = Robolectric.buildActivity(Activity::class.java).get()
        // blockingGet() waits for the save to finish. The !! on data and file fail the test if the
        // save reports no file.
        val saved = ImageSaver(context).saveBitmap(quarters(), 3).blockingGet().data!!
        val file = saved.file!!
        // The name must end with the number passed to saveBitmap, here 3.
        assertTrue(file.name.endsWith("_3.jpg"))
        val decoded = BitmapFactory.decodeFile(file.absolutePath)
        // Decoding must work, and the saved image keeps the source width of 100.
        assertEquals(100, decoded.width)

        val controller = Robolectric.buildActivity(
            ImageShareActivity::class.java, ImageShareActivity.newIntent(context, file.absolutePath, ShareFragmentConfig("Blur", true))
        ).setup()
        val share = controller.get()
        share.findViewById<View>(R.id.shareButton).performClick()
        // The chooser is the activity that the share click started.
        val chooser = shadowOf(share).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream uri must come from the app's file provider authority, and its path must end
        // with the saved file's name.
        assertEquals("com.elvalia.photo_background_changer.fileprovider", uri.authority)
        assertTrue(uri.path!!.endsWith(file.name))

        share.findViewById<View>(R.id.homeButton).performClick()
        // Home must set RESULT_OK and finish the share activity.
        assertEquals(Activity.RESULT_OK, shadowOf(share).resultCode)
        assertTrue(share.isFinishing)
    }
}
