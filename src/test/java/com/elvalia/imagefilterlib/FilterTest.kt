/*
 * Robolectric tests for the image filter fragment and the filter activity. RxJava io work runs on
 * the trampoline, and tearDown undoes that and unpauses the Choreographer. The fragment test
 * filters a 4 x 4 image of rgb(200, 40, 40), picking rows in filterList by their label. A pro
 * filter goes to the pro listener, and each apply adds a FilterResult with its filter and
 * adjustment ids. The activity tests open a 64 x 48 green PNG from the cache dir with max size 32,
 * through the same intent. They check the offer screen, the sheet after apply, the saved path in
 * the result, and that a recreate keeps a single filter fragment.
 */
package com.elvalia.imagefilterlib

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.editor.imagefilter.FilterResult
import com.elvalia.billinguilib.fragment.SubscriptionFragment
import com.elvalia.dialogslib.continueediting.EditAction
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FilterTest {
    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        ShadowChoreographer.setPaused(false)
    }

    /**
     * Moves the looper clock forward by 100 ms rather than draining it, so work posted within that
     * window runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Every child of filterList must be a TextView, or the cast throws. first() throws if no row
     * has that label.
     */
    private fun View.clickText(text: String) {
        val list = findViewById<ViewGroup>(R.id.filterList)
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == text }.performClick()
    }

    @Test
    fun filtersChangeThePixelsAsNamedAndApplyReturnsThemWithTheirIds() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = R.id.filterFragmentContainer })
        val results = mutableListOf<FilterResult>()
        val pro = mutableListOf<String>()
        val fragment = ImageFilterFragment.newInstance(FilterTabConfig.createDefault(), FilterAdsConfig(false, false), PresetFilterConfig())
        fragment.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 40, 40)) })
        fragment.setOnFilterAppliedListener { results += it }
        fragment.setOnProClickedListener { pro += it }
        activity.supportFragmentManager.beginTransaction().add(R.id.filterFragmentContainer, fragment).commitNow()
        val view = fragment.requireView()

        view.clickText("Invert")
        // Invert must go to the pro listener with id "invert" and add no result, so results[0]
        // below comes from Mono.
        assertEquals(listOf("invert"), pro)

        // Mono applied gives results[0]. Sepia plus the brightness adjustment applied gives
        // results[1].
        view.clickText("Mono")
        view.findViewById<View>(R.id.applyButton).performClick()
        view.clickText("Sepia")
        view.findViewById<View>(R.id.adjustmentBrightness).performClick()
        view.findViewById<View>(R.id.applyButton).performClick()

        val mono = results[0].bitmap!!.getPixel(1, 1)
        // Mono must give equal red, green and blue, a grey.
        assertTrue(Color.red(mono) == Color.green(mono) && Color.green(mono) == Color.blue(mono))
        val sepia = results[1].bitmap!!.getPixel(1, 1)
        assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia))
        // Sepia's red must beat mono's by more than 7 %. For example, mono red 100 gives (100 ×
        // 1.07).toInt() = 107, so sepia red must be at least 108.
        assertTrue(Color.red(sepia) > (Color.red(mono) * 1.07).toInt())
        assertEquals(listOf("mono", "sepia"), results.map { it.selection.filterId })
        // With no adjustment picked, the first result carries adjustment id "none".
        assertEquals(listOf("none", "brightness"), results.map { it.selection.adjustmentId })
    }

    /**
     * Writes a 64 x 48 green PNG into the cache dir and points the activity at it. Max size is 32,
     * edit actions are just BLUR (passed as its ordinal), and pro is available.
     */
    private fun imageFileIntent(): Intent {
        val context = Robolectric.buildActivity(Activity::class.java).get()
        val image = File(context.cacheDir, "photo.png")
        image.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Intent(context, ImageFilterActivity::class.java)
            .putExtra(ImageFilterActivity.KEY_BUNDLE_FILE_PATH, image.absolutePath)
            .putExtra(ImageFilterActivity.KEY_BUNDLE_MAX_SIZE, 32)
            .putIntegerArrayListExtra(ImageFilterActivity.KEY_BUNDLE_EDIT_ACTIONS, arrayListOf(EditAction.BLUR.ordinal))
            .putExtra(ImageFilterActivity.KEY_BUNDLE_PRO_AVAILABLE, true)
    }

    @Test
    fun onAnImageFileTheScreenSavesOffersTheSheetAndSaveReturnsTheSavedPath() {
        // The first idle lets the activity finish loading the file. The Choreographer is paused
        // only after that, and later idles move frames forward 100 ms at a time.
        val activity = Robolectric.buildActivity(ImageFilterActivity::class.java, imageFileIntent()).setup().get()
        idle()
        ShadowChoreographer.setPaused(true)
        // The no-ads button must open SubscriptionFragment in filter_pro_container. Back must
        // close it and leave no dialog behind.
        activity.findViewById<View>(R.id.noAdsButton).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.filter_pro_container) is SubscriptionFragment)
        activity.onBackPressed()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is SubscriptionFragment || it is DialogFragment })
        // Apply must bring up exactly one dialog sheet; single() throws otherwise.
        activity.findViewById<View>(R.id.applyButton).performClick()
        idle()

        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        // Cancel on the sheet must finish the activity with RESULT_OK and put the saved file's
        // path in the result intent.
        sheet.requireView().findViewById<View>(R.id.buttonCancel).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val savedPath = shadowOf(activity).resultIntent.getStringExtra(ImageFilterActivity.FINISH_KEY_SAVE_PATH)!!
        // The source is 64 px wide and the max size is 32, so the saved file is expected to decode
        // at width 32.
        assertEquals(32, android.graphics.BitmapFactory.decodeFile(savedPath).width)
    }

    @Test
    fun afterARecreateTheRestoredFilterScreenIsTheOnlyOneAndStillAppliesTheImage() {
        val controller = Robolectric.buildActivity(ImageFilterActivity::class.java, imageFileIntent()).setup()
        // recreate() rebuilds the activity from saved state. Exactly one ImageFilterFragment must
        // come out, and apply must still bring up one dialog.
        controller.recreate()
        idle()
        val activity = controller.get()
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<ImageFilterFragment>().size)

        activity.findViewById<View>(R.id.applyButton).performClick()
        idle()
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().size)
    }
}
