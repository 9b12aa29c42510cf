/*
 * Robolectric tests of the blur editor, each started the way the app starts it. A select activity
 * is answered with a generated photo, and the editor it launches is built from the recorded
 * intent. The tests then pick backgrounds from the strip, drive the slider and touch gestures, and
 * open and close overlay fragments. They check the composite bitmap, the saved gallery file and
 * the share intent. Rx IO and computation work runs on trampoline schedulers so streams finish
 * synchronously, and tearDown resets Rx and unpauses the choreographer.
 */
package com.elvalia.auto_blur_lib.ui.blur

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.graphics.Matrix
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.editor.autoblur.util.BlurStateHolder
import com.editor.pro.isAppPro
import com.elvalia.ads.AdSplashActivity
import com.elvalia.auto_blur_lib.ui.blur.controller.BlurView
import com.elvalia.billinguilib.fragment.SubscriptionFragment
import com.elvalia.croppylib.ImageCropFragment
import com.elvalia.dialogslib.nativeadbasic.BasicNativeAdActionBottomDialogFragment
import com.elvalia.imagefilterlib.ImageFilterFragment
import com.google.android.gms.ads.AdView
import com.photoapp.blur.ui.editor.background.data.bitmap.BackgroundBitmap
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.robolectric.shadows.ShadowToast
import kotlin.math.abs
import kotlin.math.hypot
import com.editor.autoblur.util.BitmapStore
import com.elvalia.auto_blur_lib.R
import com.elvalia.auto_blur_lib.activity.SelectActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class EditorTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * startEditor sets this field and the restore test reads it, because that test needs the
     * controller to save state and destroy the first instance.
     */
    private lateinit var editorController: ActivityController<BlurActivity>

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        // sourceBitmap lives outside any activity, so it is cleared to keep a photo from an
        // earlier test out of the editor.
        BitmapStore.sourceBitmap = null
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        ShadowChoreographer.setPaused(false)
    }

    /** The onboarding hint animates for ever: frames wait for the clock (paused), and the looper runs for a while, in steps. */
    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }

    /** A red disc on light grey, or a photo of one colour. */
    private fun photo(withSubject: Boolean = true): Uri {
        val bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.rgb(220, 220, 220))
            // 3600 is 60 squared: the disc has radius 60 around (100, 150), the centre of the
            // 200x300 image. A corner such as (2, 2) lies far outside it.
            if (withSubject) for (x in 0 until 200) for (y in 0 until 300) if ((x - 100) * (x - 100) + (y - 150) * (y - 150) <= 3600) setPixel(x, y, Color.rgb(200, 30, 30))
        }
        // Every call writes the same file name, so the latest photo replaces the earlier one.
        val file = File(app.cacheDir, "picked.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** SelectActivity with its permissions granted picks [image]; the editor it starts is returned. */
    private fun startEditor(image: Uri = photo()): BlurActivity {
        // Permissions are granted before SelectActivity is built, because it is expected to open
        // the picker during setup.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
        val select = Robolectric.buildActivity(SelectActivity::class.java).setup().get()
        val picker = shadowOf(select).nextStartedActivityForResult
        shadowOf(select).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(image))
        // Once the picker answers, the select activity is expected to start the editor directly
        // rather than for a result.
        val editorIntent = shadowOf(select).nextStartedActivity
        // The choreographer is paused before the editor is built, so the editor's animations step
        // with the looper clock.
        ShadowChoreographer.setPaused(true)
        editorController = Robolectric.buildActivity(BlurActivity::class.java, editorIntent).setup()
        idle()
        return editorController.get()
    }

    private fun BlurActivity.view(id: Int): View = findViewById(id)

    private fun BlurActivity.click(id: Int) {
        view(id).performClick()
        idle()
    }

    private val BlurActivity.canvas get() = findViewById<BlurView>(R.id.blurImage)

    /** Taps the strip's item at [position]. */
    private fun BlurActivity.chooseBackground(position: Int) {
        val list = view(R.id.backgroundSelectionView).findViewById<RecyclerView>(R.id.backgroundRecyclerView)
        // Scrolling and then idling lets the list lay out the item.
        // findViewHolderForAdapterPosition returns only holders that are laid out, hence the
        // non-null assertion.
        list.scrollToPosition(position)
        idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun <T : Fragment> BlurActivity.fragmentIn(containerId: Int): T? =
        @Suppress("UNCHECKED_CAST") (supportFragmentManager.findFragmentById(containerId) as T?)

    @Test
    fun theSubjectIsCutOutOntoTheDefaultBackground() {
        val editor = startEditor()
        assertEquals(View.VISIBLE, editor.view(R.id.doneButton).visibility)
        // A zero result from the mask means the window does not carry FLAG_NOT_TOUCHABLE once the
        // editor is ready, so it accepts touches.
        assertEquals(0, editor.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        val composite = editor.canvas.getAppliedBitmapObservable().blockingLast().data!!
        assertEquals(Color.rgb(200, 30, 30), composite.getPixel(composite.width / 2, composite.height / 2))
        // The centre is the red disc's colour; the corner is expected to take the default
        // background's colour.
        assertEquals(Color.rgb(229, 57, 53), composite.getPixel(2, 2))
        assertTrue(editor.findViewById<ViewGroup>(R.id.nativeAdFrame).getChildAt(0) is AdView)
    }

    @Test
    fun aPhotoWithoutSubjectIsRefused() {
        val editor = startEditor(photo(withSubject = false))
        assertEquals("No subject was found in the photo.", ShadowToast.getTextOfLatestToast())
        // A photo with no subject is expected to end the editor with a toast.
        assertTrue(editor.isFinishing)
    }

    @Test
    fun aPremiumBackgroundShowsProInsteadOfDoneAndThePaywallKeepsItLocked() {
        val editor = startEditor()
        // Item 7 of the strip is expected to be a premium background, which swaps Done for the pro
        // badge and pro button.
        editor.chooseBackground(7)
        assertEquals(View.GONE, editor.view(R.id.doneButton).visibility)
        assertEquals(View.VISIBLE, editor.view(R.id.proBadgeImage).visibility)

        editor.click(R.id.proButton)
        val paywall = editor.fragmentIn<SubscriptionFragment>(R.id.pro_fragment_container)!!
        paywall.requireView().findViewById<View>(R.id.buyButton).performClick()
        idle()
        // Tapping buy in the test does not complete a purchase, so the pro flag stays off and the
        // pro button remains.
        assertFalse(isAppPro(editor))
        assertEquals(View.VISIBLE, editor.view(R.id.proButton).visibility)

        // Back is expected to close only the paywall, without bringing up the exit dialog.
        editor.onBackPressed()
        idle()
        assertNull(editor.fragmentIn<SubscriptionFragment>(R.id.pro_fragment_container))
        assertTrue(editor.supportFragmentManager.fragments.none { it is BasicNativeAdActionBottomDialogFragment })
    }

    @Test
    fun aGalleryBackgroundIsCroppedFirst() {
        val editor = startEditor()
        // Item 1 is expected to open the gallery picker for a background.
        editor.chooseBackground(1)
        val picker = shadowOf(editor).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(photo()))
        idle()
        val crop = editor.fragmentIn<ImageCropFragment>(R.id.image_crop_container)!!
        // Applying the crop should close the crop fragment and set the picked image as a local
        // background.
        crop.requireView().findViewById<View>(R.id.applyButton).performClick()
        idle()
        assertNull(editor.fragmentIn<ImageCropFragment>(R.id.image_crop_container))
        assertTrue(editor.canvas.getCurrentBitmapResult()!!.backgroundBitmap is BackgroundBitmap.Local)
    }

    @Test
    fun theSliderSetsTheBlurAndTheSubjectMovesZoomsAndTurns() {
        val editor = startEditor()
        val seekBar = editor.findViewById<SeekBar>(R.id.seekBar)
        // The listener is called directly with fromUser true, as a user drag would call it; the
        // level is then read back from BlurStateHolder.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, 60, true)
        assertEquals(60, BlurStateHolder.blurLevel())

        val before = editor.canvas.getBlurMatrix()
        // One timestamp serves as down time and event time for every event; only the pointer
        // positions matter to the assertions.
        val time = SystemClock.uptimeMillis()
        fun touch(action: Int, vararg points: Float) {
            // points holds x, y pairs, so count is half its length, and pointer ids run 0..count-1
            // in order.
            val count = points.size / 2
            val properties = Array(count) { MotionEvent.PointerProperties().apply { id = it } }
            val coords = Array(count) { MotionEvent.PointerCoords().apply { x = points[2 * it]; y = points[2 * it + 1] } }
            editor.canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        // A one-finger drag from (100, 100) to (130, 120) should shift the matrix translation by
        // 30 along x.
        touch(MotionEvent.ACTION_MOVE, 130f, 120f)
        touch(MotionEvent.ACTION_UP, 130f, 120f)
        val moved = editor.canvas.getBlurMatrix()
        assertEquals(before[Matrix.MTRANS_X] + 30f, moved[Matrix.MTRANS_X], 0.01f)

        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        // The action carries pointer index 1, so this event adds the second finger at (200, 100).
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 100f, 200f, 100f)
        // The second finger moves to (100, 300). The vector between the fingers turns from (100,
        // 0) to (0, 200), a 90° turn with its length doubled. The matrix therefore gains a
        // rotation term in MSKEW_X, and hypot(MSCALE_X, MSKEW_Y), the scale, grows.
        touch(MotionEvent.ACTION_MOVE, 100f, 100f, 100f, 300f)
        val turned = editor.canvas.getBlurMatrix()
        assertTrue(abs(turned[Matrix.MSKEW_X]) > 0.1f)
        assertTrue(hypot(turned[Matrix.MSCALE_X], turned[Matrix.MSKEW_Y]) > hypot(moved[Matrix.MSCALE_X], moved[Matrix.MSKEW_Y]))
    }

    @Test
    fun theMaskEditorBringsTheEditedMaskBack() {
        val editor = startEditor()
        editor.click(R.id.editButton)
        // The mask editor is expected to be added in the main layout container.
        val edit = editor.fragmentIn<SegmentEditFragment>(R.id.main_layout)!!
        edit.requireView().findViewById<View>(R.id.buttonItemVolumeSave).performClick()
        idle()
        assertNull(editor.fragmentIn<SegmentEditFragment>(R.id.main_layout))
        // assertSame checks identity: after saving, the canvas must hold the very bitmap stored in
        // BlurStateHolder.
        assertSame(BlurStateHolder.segmentedBitmap(), editor.canvas.getSegmentedBitmap())
        assertEquals(View.VISIBLE, editor.view(R.id.doneButton).visibility)
    }

    @Test
    fun doneFiltersSavesCopiesToTheGalleryAndSharesAndHomeEndsTheEditor() {
        val editor = startEditor()
        editor.click(R.id.doneButton)
        // Done is expected to go through the ad splash before the filter fragment opens.
        assertEquals(AdSplashActivity::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)
        val filter = editor.fragmentIn<ImageFilterFragment>(R.id.filterFragmentContainer)!!
        filter.requireView().findViewById<View>(R.id.applyButton).performClick()
        idle()
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast())
        val gallery = File(Environment.getExternalStorageDirectory(), "Pictures/Photo Background Changer")
        // single fails unless the gallery folder holds exactly one file, which ties that file to
        // this one save.
        val saved = gallery.listFiles()!!.single()

        val share = editor.supportFragmentManager.findFragmentByTag("image_share_fragment")!!
        share.requireView().findViewById<View>(R.id.shareButton).performClick()
        val chooser = shadowOf(editor).nextStartedActivity
        // The share button starts a chooser, and the actual send intent is wrapped in the
        // chooser's EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.elvalia.photo_background_changer.fileprovider", uri.authority)
        // The shared content Uri must point at the file just saved, matched by name.
        assertEquals(saved.name, uri.lastPathSegment)
        share.requireView().findViewById<View>(R.id.homeButton).performClick()
        // Home is expected to end the editor with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertTrue(editor.isFinishing)
    }

    @Test
    fun doneWithoutBackgroundSavesTheSubjectAlone() {
        val editor = startEditor()
        // Item 0 is expected to mean no background. Done then skips the filter fragment and saves
        // at once.
        editor.chooseBackground(0)
        editor.click(R.id.doneButton)
        assertNull(editor.fragmentIn<ImageFilterFragment>(R.id.filterFragmentContainer))
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast())
        val saved = BitmapFactory.decodeFile(File(Environment.getExternalStorageDirectory(), "Pictures/Photo Background Changer").listFiles()!!.single().path)
        val centre = saved.getPixel(saved.width / 2, saved.height / 2)
        // A range is checked rather than the exact red; the centre only needs to be strongly red
        // and weakly green.
        assertTrue(Color.red(centre) > 150 && Color.green(centre) < 80)
    }

    @Test
    fun aRestoredEditorShowsTheNextChosenBackground() {
        var editor = startEditor()
        // corner reads the editor variable each time it is called, so after reassignment it
        // samples the restored editor.
        fun corner() = editor.canvas.getAppliedBitmapObservable().blockingLast().data!!.getPixel(2, 2)
        editor.chooseBackground(4)
        val fourth = corner()
        // Choosing item 3 before saving makes item 4 a real change in the restored editor, so its
        // composite must match the one seen before.
        editor.chooseBackground(3)
        val state = Bundle()
        // The state is saved and the first instance torn down before a new one is built from the
        // same intent and bundle.
        editorController.saveInstanceState(state).pause().stop().destroy()
        editor = Robolectric.buildActivity(BlurActivity::class.java, editor.intent).setup(state).get()
        idle()
        editor.chooseBackground(4)
        assertEquals(fourth, corner())
    }

    @Test
    fun backClosesTheOverlayThenAsksBeforeLeaving() {
        val editor = startEditor()
        editor.click(R.id.doneButton)
        // The first back closes the filter overlay only.
        editor.onBackPressed()
        idle()
        assertNull(editor.fragmentIn<ImageFilterFragment>(R.id.filterFragmentContainer))

        editor.onBackPressed()
        idle()
        val dialog = editor.supportFragmentManager.fragments.filterIsInstance<BasicNativeAdActionBottomDialogFragment>().single()
        // The second back brings up the native-ad dialog; its primary button confirms leaving and
        // finishes the editor.
        dialog.requireView().findViewById<View>(R.id.buttonPrimary).performClick()
        assertTrue(editor.isFinishing)
    }
}
