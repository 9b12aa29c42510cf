/*
 * Robolectric tests of the two-slot menu screen. A foreground photo and a background photo are
 * each picked through a gallery intent and a crop fragment, and continue then opens the editor
 * with both pictures. A helper writes small PNG files to the cache directory, and the pick helper
 * answers the activity's picker request with one of them. Before each test, Rx IO and computation
 * work is moved to trampoline schedulers, the image permission is granted and the BitmapStore
 * fields are cleared. The looper is driven in fixed clock steps while the choreographer is paused.
 */
package com.elvalia.auto_blur_lib.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.editor.autoblur.util.BitmapStore
import com.elvalia.auto_blur_lib.R
import com.elvalia.auto_blur_lib.ui.blur.BlurActivity
import com.elvalia.auto_blur_lib.ui.blur.controller.BlurView
import com.elvalia.auto_blur_lib.ui.blur.controller.ForegroundView
import com.elvalia.billinguilib.fragment.SubscriptionFragment
import com.elvalia.croppylib.ImageCropFragment
import com.photoapp.blur.ui.editor.background.data.bitmap.BackgroundBitmap
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class MenuTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        // The permission is granted up front because the slots are expected to open the picker
        // directly when tapped.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // BitmapStore keeps its bitmaps outside any activity, so they are reset here; otherwise a
        // bitmap from an earlier test would still be present.
        BitmapStore.sourceBitmap = null
        BitmapStore.backgroundBitmap = null
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        // The paused state of ShadowChoreographer is global, so it is cleared to let later tests
        // start with frames running normally.
        ShadowChoreographer.setPaused(false)
    }

    /**
     * Five steps of 200 ms advance the looper clock by one second in total. Delayed tasks run in
     * order rather than all at the final time.
     */
    private fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }

    private fun photo(name: String, colour: Int, ground: Int = Color.rgb(220, 220, 220)): Uri {
        val bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).apply {
            eraseColor(ground)
            // The coloured block spans x 30..89 and y 40..119 of the 120x160 image, so the centre
            // (60, 80) is always inside it; ground fills the rest.
            for (x in 30 until 90) for (y in 40 until 120) setPixel(x, y, colour)
        }
        val file = File(app.cacheDir, "$name.png")
        // PNG is lossless, so decoded pixels keep the exact colours; the quality argument has no
        // effect on it.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    private fun startMenu(): SelectedMenuActivity {
        val menu = Robolectric.buildActivity(SelectedMenuActivity::class.java).setup().get()
        // Pausing the choreographer after setup makes frame callbacks wait for the looper clock.
        // idle then steps through animations instead of running them without end.
        ShadowChoreographer.setPaused(true)
        idle()
        return menu
    }

    private fun SelectedMenuActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /** Taps the slot, answers the gallery with [image] and applies the crop as it stands. */
    private fun SelectedMenuActivity.pick(slot: Int, image: Uri) {
        click(slot)
        // The recorded picker request is answered with its own intent, so the result reaches the
        // request code the activity used.
        val picker = shadowOf(this).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        shadowOf(this).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(image))
        idle()
        // Once the result arrives, a crop fragment is expected in the crop container. Tapping
        // apply accepts the crop without changes.
        val crop = supportFragmentManager.findFragmentById(R.id.crop_container) as ImageCropFragment
        crop.requireView().findViewById<View>(R.id.applyButton).performClick()
        idle()
    }

    private fun SelectedMenuActivity.visibility(id: Int) = findViewById<View>(id).visibility

    @Test
    fun theBoardShowsOnTheFirstTwoStartsOnly() {
        assertEquals(View.VISIBLE, startMenu().visibility(R.id.board))
        assertEquals(View.VISIBLE, startMenu().visibility(R.id.board))
        val third = startMenu()
        // Each startMenu builds a new activity, so the start count must persist between instances
        // within one test. The first two instances show the board; the third shows the slot menus
        // instead.
        assertEquals(View.GONE, third.visibility(R.id.board))
        assertEquals(View.VISIBLE, third.visibility(R.id.selectMenus))
    }

    @Test
    fun bothSlotsFillAndContinueOpensTheEditorWithTheMenusPictures() {
        val menu = startMenu()
        // With both slots still empty, continue is expected to refuse with a toast rather than
        // open the editor.
        menu.click(R.id.boardButton)
        menu.click(R.id.continueButton)
        assertEquals("The photo could not be loaded.", ShadowToast.getTextOfLatestToast())

        menu.pick(R.id.foregroundSelect, photo("subject", Color.rgb(200, 30, 30)))
        assertEquals(View.VISIBLE, menu.visibility(R.id.foregroundImage))
        assertEquals(View.VISIBLE, menu.visibility(R.id.foregroundCancel))
        val slot = menu.findViewById<ForegroundView>(R.id.foregroundImage)
        // The bitmap matches the slot's laid-out size, so the whole view draws onto it.
        val slotCanvas = Canvas(Bitmap.createBitmap(slot.width, slot.height, Bitmap.Config.ARGB_8888))
        slot.draw(slotCanvas)
        // A new Canvas starts with a save count of 1, so a count of 1 after draw means the view
        // restored every save it made.
        assertEquals(1, slotCanvas.saveCount)
        // Ground and block are both blue here, giving a background photo of a single colour.
        menu.pick(R.id.backgroundSelect, photo("background", Color.BLUE, Color.BLUE))
        assertEquals(View.VISIBLE, menu.visibility(R.id.backgroundImage))

        menu.click(R.id.continueButton)
        val editorIntent = shadowOf(menu).nextStartedActivityForResult
        // The editor is started for a result and flagged as coming from the menu; the test then
        // builds it from that intent.
        assertTrue(editorIntent.intent.getBooleanExtra("IS_FROM_MENU", false))
        val editor = Robolectric.buildActivity(BlurActivity::class.java, editorIntent.intent).setup().get()
        idle()
        val canvas = editor.findViewById<BlurView>(R.id.blurImage)
        assertNotNull(canvas.getSegmentedBitmap())
        assertTrue(canvas.getCurrentBitmapResult()!!.backgroundBitmap is BackgroundBitmap.Local)
        val shown = Bitmap.createBitmap(canvas.width, canvas.height, Bitmap.Config.ARGB_8888)
        // The view is drawn between save and restoreToCount, so any saves it leaves are undone.
        // The centre of the shown view is expected to be the subject's red.
        Canvas(shown).apply { val count = save(); canvas.draw(this); restoreToCount(count) }
        assertEquals(Color.rgb(200, 30, 30), shown.getPixel(shown.width / 2, shown.height / 2))
        // blockingLast waits for the stream to complete and returns its last item, the finished
        // composite: subject red in the middle, blue background at the corner.
        val applied = canvas.getAppliedBitmapObservable().blockingLast().data!!
        assertEquals(Color.rgb(200, 30, 30), applied.getPixel(applied.width / 2, applied.height / 2))
        assertEquals(Color.BLUE, applied.getPixel(1, 1))

        // An OK result from the editor is expected to finish the menu.
        shadowOf(menu).receiveResult(editorIntent.intent, Activity.RESULT_OK, null)
        assertTrue(menu.isFinishing)
    }

    @Test
    fun cancelEmptiesTheSlot() {
        val menu = startMenu()
        menu.click(R.id.foregroundSelect)
        // The foreground picker is answered with RESULT_CANCELED and no data, which leaves that
        // slot empty.
        shadowOf(menu).receiveResult(shadowOf(menu).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        menu.pick(R.id.backgroundSelect, photo("background", Color.BLUE))
        // The cancelled foreground pick leaves the background's crop to the background alone
        assertNull(BitmapStore.sourceBitmap)
        assertEquals(View.VISIBLE, menu.visibility(R.id.foregroundAdd))
        // The background slot's cancel button is expected to hide its image and show the add
        // button again.
        menu.click(R.id.backgroundCancel)
        assertEquals(View.GONE, menu.visibility(R.id.backgroundImage))
        assertEquals(View.VISIBLE, menu.visibility(R.id.backgroundAdd))
    }

    @Test
    fun proOpensThePaywallAndBackTheExitPanel() {
        val menu = startMenu()
        menu.click(R.id.buttonPro)
        assertTrue(menu.supportFragmentManager.findFragmentById(R.id.pro_fragment_container) is SubscriptionFragment)
        // The first back removes only the paywall fragment; the exit panel stays hidden and the
        // activity keeps running.
        menu.onBackPressed()
        idle()
        assertNull(menu.supportFragmentManager.findFragmentById(R.id.pro_fragment_container))
        assertEquals(View.GONE, menu.visibility(R.id.layoutExit))
        assertFalse(menu.isFinishing)

        // With no overlay left, back opens the exit panel instead of finishing.
        menu.onBackPressed()
        idle()
        assertEquals(View.VISIBLE, menu.visibility(R.id.layoutExit))
        assertEquals("Quit", menu.findViewById<TextView>(R.id.exit_screen_ok).text.toString())
        menu.click(R.id.exit_screen_cancel)
        assertEquals(View.GONE, menu.visibility(R.id.layoutExit))
        // Back reopens the panel, and its OK button then finishes the activity.
        menu.onBackPressed()
        menu.click(R.id.exit_screen_ok)
        assertTrue(menu.isFinishing)
    }

    @Test
    fun aRecreatedMenuAloneAnswersASegmentation() {
        // recreate destroys the first instance and creates a new one; the test works only with the
        // new instance.
        val controller = Robolectric.buildActivity(SelectedMenuActivity::class.java).setup().recreate()
        ShadowChoreographer.setPaused(true)
        idle()
        controller.get().pick(R.id.foregroundSelect, photo("plain", Color.GRAY, Color.GRAY))
        assertEquals("No subject was found in the photo.", ShadowToast.getTextOfLatestToast())
        // Toasts accumulate over the test. A count of 1 rather than 2 shows the destroyed instance
        // did not also answer the segmentation.
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
