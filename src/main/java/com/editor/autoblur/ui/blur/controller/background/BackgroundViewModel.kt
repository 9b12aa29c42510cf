/*
 * Keeps the strip's item list and the chosen index, and turns a choice into LiveData in this
 * order: the change event, then progress, then the result. Two streams start in init. One is the
 * segmentation state, whose first Completed result sets a flag. The other is the catalogue loader,
 * whose completed result replaces the list. Image items are rendered on the io scheduler and
 * report back on the main thread, where every field here is read and written. The view layer reads
 * the four LiveData and calls selectBackground with an index into the posted list.
 */
package com.editor.autoblur.ui.blur.controller.background

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.editor.autoblur.ui.blur.controller.background.model.BackgroundProgressViewState
import com.editor.autoblur.ui.blur.controller.background.model.BackgroundResultViewState
import com.editor.autoblur.ui.blur.controller.background.segmentation.SegmentationLoader
import com.editor.autoblur.ui.blur.controller.background.segmentation.SegmentationResult
import com.elvalia.auto_blur_lib.R
import com.elvalia.auto_blur_lib.ui.blur.controller.background.BackgroundCategoryViewState
import com.elvalia.auto_blur_lib.ui.blur.controller.background.BackgroundViewState
import com.elvalia.auto_blur_lib.ui.blur.controller.background.event.SelectedBackgroundItemChangedEvent
import com.elvalia.auto_blur_lib.ui.blur.controller.background.japper.BackgroundDataLoader
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundDataWrapper
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.BackgroundItemViewConfiguration
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.BackgroundItemViewState
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.GalleryItemViewState
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.ImageItemViewState
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.ItemStrokeColor
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.NoneItemViewState
import com.elvalia.japperlib.Japper
import com.photoapp.blur.ui.editor.background.data.bitmap.BackgroundBitmapRenderer
import com.photoapp.blur.ui.editor.background.data.load.BackgroundLoadResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The editor's background strip: no background and the gallery first, then the catalogue. Choosing
 * an image loads its bitmap (progress, then the result); choosing none or the gallery completes at
 * once. Once the subject is cut out, the first image of the catalogue is chosen if nothing is.
 */
class BackgroundViewModel(segmentationLoader: SegmentationLoader, application: Application) : AndroidViewModel(application) {

    private val renderer = BackgroundBitmapRenderer(application)
    private val disposables = CompositeDisposable()
    private val noneItem = NoneItemViewState()
    private val galleryItem = GalleryItemViewState()
    /**
     * Starts with only none and the gallery; catalogue images are appended after them.
     */
    private var items: List<BackgroundItemViewState> = listOf(noneItem, galleryItem)
    /**
     * -1 means nothing is chosen; isBackgroundSelected and the auto-selection both test for it.
     */
    private var selectedIndex = -1
    private var segmented = false

    private val listLiveData = MutableLiveData<BackgroundViewState>()
    private val resultLiveData = MutableLiveData<BackgroundResultViewState>()
    private val changeLiveData = MutableLiveData<SelectedBackgroundItemChangedEvent>()
    private val progressLiveData = MutableLiveData<BackgroundProgressViewState>()

    init {
        disposables.add(segmentationLoader.observeSegmentation().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The OR keeps the flag true once it is set: a later Loading or Failed does not clear
            // it.
            segmented = segmented || it is SegmentationResult.Completed
        })
        // Results that are not yet completed are dropped. A completed result without data still
        // rebuilds the list from an empty wrapper, which leaves only none and the gallery.
        disposables.add(
            BackgroundDataLoader(Japper(application), application).loadBackgroundData()
                .filter { it.isCompleted() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onCatalogueLoaded(it.data ?: BackgroundDataWrapper.empty()) }
        )
    }

    fun backgroundListLiveData(): LiveData<BackgroundViewState> = listLiveData
    fun backgroundResultLiveData(): LiveData<BackgroundResultViewState> = resultLiveData
    fun backgroundChangeLiveData(): LiveData<SelectedBackgroundItemChangedEvent> = changeLiveData
    fun backgroundProgressLiveData(): LiveData<BackgroundProgressViewState> = progressLiveData

    fun noneItemViewState(): BackgroundItemViewState = noneItem
    fun galleryItemViewState(): BackgroundItemViewState = galleryItem
    /**
     * True for any chosen index, including none and the gallery.
     */
    fun isBackgroundSelected(): Boolean = selectedIndex >= 0
    fun itemViewConfiguration(): BackgroundItemViewConfiguration? =
        BackgroundItemViewConfiguration(ItemStrokeColor.Resource(R.color.color_stroke))

    /**
     * The index is stored even when it is outside the list, but the change event is posted only
     * for an index that has an item. previous is -1 on the first choice: first choosing index 3
     * posts (item 3, -1, 3).
     */
    fun updateSelectedIndex(index: Int) {
        val previous = selectedIndex
        selectedIndex = index
        items.getOrNull(index)?.let { changeLiveData.value = SelectedBackgroundItemChangedEvent(it, previous, index) }
    }

    /**
     * Marks the item as chosen before loading it, so the change event goes out at once.
     */
    fun selectBackground(index: Int, item: BackgroundItemViewState) {
        updateSelectedIndex(index)
        // None and the gallery have nothing to render, so they complete at once with progress 100.
        if (item !is ImageItemViewState) {
            complete(item)
            return
        }
        // The item itself carries its load state, so anything that reads the item sees it loading
        // at 0.
        item.loadResult = BackgroundLoadResult.Loading(item.item, 0)
        progressLiveData.value = BackgroundProgressViewState(0, item.loadResult)
        disposables.add(
            renderer.render(BackgroundLoadResult.Completed(item.item))
                .filter { it.isCompleted() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Only a completed render reaches this point. Success completes the item;
                    // anything else clears its state and posts progress 0 with no result, so no
                    // result event is sent.
                    if (it.isSuccess()) {
                        complete(item)
                    } else {
                        item.loadResult = null
                        progressLiveData.value = BackgroundProgressViewState(0, null)
                    }
                }
        )
    }

    /**
     * Sets the item's state to completed before posting, so both observers see the finished state;
     * the progress event goes out before the result event.
     */
    private fun complete(item: BackgroundItemViewState) {
        item.loadResult = BackgroundLoadResult.Completed(item.item)
        progressLiveData.value = BackgroundProgressViewState(100, item.loadResult)
        resultLiveData.value = BackgroundResultViewState(item)
    }

    /**
     * Builds new image item states every time the catalogue arrives, so load state kept on earlier
     * image items is not carried into the new list.
     */
    private fun onCatalogueLoaded(wrapper: BackgroundDataWrapper) {
        items = listOf(noneItem, galleryItem) + wrapper.backgroundDataModelList.map { ImageItemViewState(it) }
        // The catalogue counts its categories' first items from 1; before them come two items (none, gallery).
        val categories = BackgroundCategoryViewState(wrapper.copy(categoryBackgroundIndexMap = wrapper.categoryBackgroundIndexMap.map { it + 1 }))
        listLiveData.value = BackgroundViewState(items, emptyList(), categories)
        // Auto-selects only when segmentation has completed by the time the catalogue arrives,
        // nothing is chosen yet, and the catalogue has at least one image (more than two items).
        if (segmented && selectedIndex < 0 && items.size > FIRST_IMAGE_INDEX) {
            selectBackground(FIRST_IMAGE_INDEX, items[FIRST_IMAGE_INDEX])
        }
    }

    /**
     * Disposing also drops a render still in flight, so its item keeps its Loading state.
     */
    override fun onCleared() {
        disposables.dispose()
    }

    private companion object {
        /**
         * The position of the first catalogue image, after none (0) and the gallery (1).
         */
        const val FIRST_IMAGE_INDEX = 2
    }
}
