/*
 * Checks the editor's backgrounds under Robolectric: the catalogue that Japper loads, choosing a
 * background until its bitmap renders, and a category tab scrolling the strip. The io scheduler
 * runs on the calling thread, so Japper's work finishes inside the call. idle() drains the main
 * looper, so LiveData posts and view work are done before each assertion.
 */
package com.editor.autoblur

import android.graphics.Color
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.editor.autoblur.ui.blur.controller.background.BackgroundViewModel
import com.editor.autoblur.ui.blur.controller.background.segmentation.SegmentationLoader
import com.elvalia.auto_blur_lib.R
import com.elvalia.auto_blur_lib.ui.blur.controller.background.BackgroundViewState
import com.elvalia.auto_blur_lib.ui.blur.controller.background.japper.BackgroundDataLoader
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundDataWrapper
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.Origin
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.ImageBackgroundSelectionView
import com.elvalia.japperlib.Japper
import com.google.android.material.tabs.TabLayout
import com.photoapp.blur.ui.editor.background.data.bitmap.BackgroundBitmapRenderer
import com.photoapp.blur.ui.editor.background.data.load.BackgroundLoadResult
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

@RunWith(RobolectricTestRunner::class)
class BackgroundsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Japper subscribes on Schedulers.io(), and trampoline runs that work on the test thread,
        // so the loader and the view model have their results without waiting.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theCatalogueComesFromTheAssetWhenTheRemoteCantBeRead() {
        // blockingLast skips the loading resource and takes the final one. data is read with !!,
        // so the test fails here if loading ended in an error.
        val wrapper: BackgroundDataWrapper = BackgroundDataLoader(Japper(app), app).loadBackgroundData().blockingLast().data!!
        assertEquals(listOf("Warm", "Cool", "Neutral"), wrapper.categoryItemList.map { it.categoryName })
        // The second category carries translations, and its name for the "fr" code is looked up by
        // that code.
        assertEquals("Froid", wrapper.categoryItemList[1].translate!!.first { it.code == "fr" }.name)
        // There is one index for each category, in the same order as the categories.
        assertEquals(listOf(1, 4, 7), wrapper.categoryBackgroundIndexMap)
        val items = wrapper.backgroundDataModelList.map { it.background }
        assertEquals(listOf("warm_red", "warm_orange", "warm_yellow", "cool_blue", "cool_teal", "cool_purple", "neutral_grey", "neutral_black"), items.map { it.backgroundId })
        // Of the eight items, only cool_purple is marked premium.
        assertEquals(listOf("cool_purple"), items.filter { it.premium == true }.map { it.backgroundId })
        // Every item came from the asset, as expected when the remote copy can't be read.
        assertTrue(items.all { it.origin == Origin.ASSET })
    }

    @Test
    fun choosingAnImageShowsItsProgressAndThenTheLoadedBackground() {
        val viewModel = BackgroundViewModel(SegmentationLoader(), app)
        // The list is read right after this drain, so whatever the constructor starts must reach
        // the LiveData within one idle().
        idle()
        val items = viewModel.backgroundListLiveData().value!!.itemList
        val progress = mutableListOf<Int>()
        // Collects every progress value the view model posts from the selection onward.
        viewModel.backgroundProgressLiveData().observeForever { progress += it.progress }
        viewModel.selectBackground(2, items[2])
        idle()

        // Only the start and the end are posted, 0 and then 100, with nothing in between.
        assertEquals(listOf(0, 100), progress)
        val loadResult = viewModel.backgroundResultLiveData().value!!.backgroundState.loadResult
        assertTrue(loadResult is BackgroundLoadResult.Completed)
        // render emits loading first, and blockingLast takes the rendered success. The bitmap's
        // pixel is then compared with the colour the chosen asset image should have.
        val bitmap = BackgroundBitmapRenderer(app).render(loadResult).blockingLast().data!!.backgroundBitmap!!.bitmap!!
        assertEquals(Color.rgb(229, 57, 53), bitmap.getPixel(3, 3))
    }

    @Test
    fun aCategoryTabScrollsToItsFirstItem() {
        // The theme is set on the activity before setup(), so it is in place when the strip's
        // views are inflated.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val viewModel = BackgroundViewModel(SegmentationLoader(), app)
        idle()
        val state: BackgroundViewState = viewModel.backgroundListLiveData().value!!
        val strip = ImageBackgroundSelectionView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(strip) })
        strip.bindCategoryState(state.categoryViewState)
        strip.bindBackgroundViewState(state)
        idle()

        val tabs = strip.findViewById<TabLayout>(R.id.backgroundCategoriesTabLayout)
        assertEquals(3, tabs.tabCount)
        // Selecting the second tab should scroll the list so that the first visible row is that
        // category's first item.
        tabs.getTabAt(1)!!.select()
        idle()
        val list = strip.findViewById<RecyclerView>(R.id.backgroundRecyclerView)
        assertEquals(5, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }
}
