/*
 * A LinearLayout that shows background items in a RecyclerView under a TabLayout of categories,
 * passes item clicks on to registered listeners unless interaction is locked, and hands view-state
 * objects to the adapter. bindCategoryState rebuilds the tabs and builds a new TabScrollAttacher,
 * so the tabs and the list scroll position follow each other. slideIn and slideOut move the whole
 * view by its own measured height, so they do nothing until onSizeChanged has recorded a nonzero
 * height.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.selection

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.android.material.tabs.TabLayout
import com.iammert.tabscrollattacherlib.TabScrollAttacher
import com.elvalia.auto_blur_lib.R
import com.elvalia.auto_blur_lib.databinding.LayoutBackgroundSelectionBinding
import com.elvalia.auto_blur_lib.ui.blur.controller.background.BackgroundCategoryViewState
import com.elvalia.auto_blur_lib.ui.blur.controller.background.BackgroundViewState
import com.elvalia.auto_blur_lib.ui.blur.controller.background.event.SelectedBackgroundItemChangedEvent
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundCategoryDataInfo
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.SegmentationEvents
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.ViewFadeState
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.ViewSlideState

import com.tabs.listener.TabSelectedListenerAdapter

import java.util.Locale

class ImageBackgroundSelectionView @JvmOverloads constructor(context: Context,
                                                             attrs: AttributeSet? = null,
                                                             defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToRoot set to true adds the layout as a child of this view.
     */
    private val binding: LayoutBackgroundSelectionBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_background_selection, this, true)

    // list of item click listener
    private val itemClickListeners = ArrayList<(Int, BackgroundItemViewState) -> Unit>()

    // adapter for item recycler view
    private val adapter = ImageBackgroundSelectionAdapter(BackgroundItemViewConfiguration(
        strokeColor = ItemStrokeColor.Resource(R.color.color_stroke)))

    /**
     * Read once when the view is created, so tab names do not follow a later locale change.
     */
    private val language: String = Locale.getDefault().language

    /**
     * Kept so that the previous attacher can be detached before a rebind builds a new one.
     */
    private var scrollAttacher: TabScrollAttacher? = null

    /**
     * Zero until the first layout; it is both the slide distance and the divisor for the slide
     * alpha.
     */
    var height: Float = 0f
    private var width: Float = 0f

    init {

        // set interface click listener in adapter
        adapter.setItemClickListener { position, data ->
            notifyItemClicked(position, data)
        }

        // attach adapter into recycler view
        binding.backgroundRecyclerView.adapter = adapter

        // disable item changed animation
        (binding.backgroundRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // be notified if category selection changed
        binding.backgroundCategoriesTabLayout.addOnTabSelectedListener(CategorySelectionListener())

    }

    fun addItemClickListener(itemClickedListener: (Int, BackgroundItemViewState) -> Unit) {
        // contains compares function objects, so only passing the very same function object again
        // is skipped.
        if(!itemClickListeners.contains(itemClickedListener)) {
            itemClickListeners.add(itemClickedListener)
        }
    }

    fun populateCategoryTabs(categoryList: List<BackgroundCategoryDataInfo>) {

        // Clearing first makes repeated calls replace the tabs instead of appending to them.
        binding.backgroundCategoriesTabLayout.removeAllTabs()

        for (backgroundCategoryDataInfo in categoryList) {

            // Default name, which may be null. With translations for "en" and "de" and device
            // language "de", the "de" name wins; the loop never breaks, so if several entries
            // share a code the last one is used.
            var categoryName = backgroundCategoryDataInfo.categoryName

            backgroundCategoryDataInfo.translate?.let { categoryTranslationList ->

                for (translateModel in categoryTranslationList) {
                    if (translateModel.code == language) {
                        categoryName = translateModel.name
                    }
                }
            }

            val categoryTab = binding.backgroundCategoriesTabLayout.newTab()
            categoryTab.text = categoryName
            binding.backgroundCategoriesTabLayout.addTab(categoryTab)
        }
    }

    fun clearItems() {
        // Only asks the adapter to rebind all rows; the list the adapter holds is not changed
        // here.
        adapter.notifyDataSetChanged()
    }


    val interactionLocked : Boolean
        get() = _interactionLocked;

    private var _interactionLocked = false;

    /**
     * Locking sets the flag read by notifyItemClicked and marks both child views as not clickable.
     */
    fun disableInteraction() {
        _interactionLocked = true;
        binding.backgroundRecyclerView.isClickable = false;
        binding.backgroundCategoriesTabLayout.isClickable = false;
    }

    fun enableInteraction() {
        _interactionLocked = false;
        binding.backgroundRecyclerView.isClickable = true;
        binding.backgroundCategoriesTabLayout.isClickable = true;
    }

    private fun notifyItemClicked(dataPosition: Int, background: BackgroundItemViewState) {
        for(onItemClicked in itemClickListeners) {
            // The flag is checked for each listener, so while locked no listener is called.
            if(!interactionLocked)
                onItemClicked.invoke(dataPosition, background)
        }
    }

    fun scrollToPosition(newPos : Int) {
        binding.backgroundRecyclerView.smoothScrollToPosition(newPos)
    }

    fun bindCategoryState(categoryViewState: BackgroundCategoryViewState) {

        // Detaching first keeps a single attacher linking the tab layout and the list at a time.
        scrollAttacher?.detach()

        populateCategoryTabs(categoryViewState.backgroundDataWrapper.categoryItemList)

        // The index map holds, per tab, the list position where that category starts; with [0, 12,
        // 30], the second tab is tied to item 12.
        scrollAttacher = TabScrollAttacher(binding.backgroundCategoriesTabLayout,
            binding.backgroundRecyclerView,
            categoryViewState.backgroundDataWrapper.categoryBackgroundIndexMap)

        scrollAttacher?.attach()
    }

    fun bindSelectedItemChanged(selectedBackgroundItemChangedEvent: SelectedBackgroundItemChangedEvent) {

        // Sets the event as a layout binding variable, then passes the selected id and both
        // positions to the adapter.
        binding.setSelectedBackgroundItemChangedEvent(selectedBackgroundItemChangedEvent)

        adapter.setSelectedItem(selectedBackgroundItemChangedEvent.selectedItem.id,
            selectedBackgroundItemChangedEvent.previousPosition,
            selectedBackgroundItemChangedEvent.currentPosition)
    }

    fun bindBackgroundViewState(backgroundViewState: BackgroundViewState) {
        // The update info goes to the adapter together with the new item list.
        adapter.setItems(backgroundViewState.itemList, backgroundViewState.updateInfo)
    }

    fun setItemViewConfiguration(backgroundItemViewConfiguration: BackgroundItemViewConfiguration) {
        adapter.setItemViewConfiguration(backgroundItemViewConfiguration)
    }

    private var fadeState = ViewFadeState.FADED_IN

    private var fadeAlpha = 1f

    private val fadeAnimator: ValueAnimator = ValueAnimator.ofFloat().apply {
        addUpdateListener { animation ->
            fadeAlpha = animation.animatedValue as Float
            alpha = fadeAlpha
        }
    }

    private var slideOffset = 0f
    private var slideState = ViewSlideState.SLIDED_OUT

    private val slideAnimator: ValueAnimator = ValueAnimator.ofFloat().apply {
        // Each frame sets translationY to the offset and alpha to 1 - offset / height; with height
        // 400 and offset 100, alpha is 0.75, fully opaque at 0 and fully transparent at height.
        duration = 200L

        addUpdateListener { animation ->
            slideOffset = animation.animatedValue as Float
            translationY = slideOffset
            alpha = 1f - (slideOffset / height)
        }
    }

    /**
     * Sets only the state flag without animating; later slide calls and onSizeChanged act on it.
     */
    fun setSlidedIn(isSlidedIn: Boolean) {
        slideState = if (isSlidedIn) {
            ViewSlideState.SLIDED_IN
        } else {
            ViewSlideState.SLIDED_OUT
        }
    }

    //region slide

    fun slideIn() {
        // Before the first layout there is no distance to slide, and the alpha formula would
        // divide by zero.
        if (height == 0f) {
            return
        }

        // Repeated calls while already slid in are ignored; the animation starts from the current
        // offset, not from height.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            slideState = ViewSlideState.SLIDED_IN
            isClickable = true
            slideAnimator.setFloatValues(slideOffset, 0f)
            slideAnimator.start()
        }
    }

    fun slideOut() {
        if (height == 0f) {
            return
        }

        // Only runs when slid in, animating from the current offset down to the full height.
        if (slideState == ViewSlideState.SLIDED_IN) {
            slideState = ViewSlideState.SLIDED_OUT
            isClickable = true
            slideAnimator.setFloatValues(slideOffset, height)
            slideAnimator.start()
        }
    }

    //endregion

    //region override

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        height = h.toFloat()
        width = w.toFloat()
        // A view that is slid out is moved below by its own height without animation; with h =
        // 300, translationY and slideOffset become 300 and the next slideIn animates from 300 to
        // 0.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            translationY = height
            slideOffset = height
        }
    }



    //endregion

    //region TabLayout.OnTabSelectedListener

    class CategorySelectionListener : TabSelectedListenerAdapter() {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            super.onTabSelected(tab)
            // The tab text is the localized name set in populateCategoryTabs, so that is what gets
            // sent; a null tab or null text sends nothing.
            tab?.text?.toString()?.let {
                SegmentationEvents.sendBackgroundCategorySelectedEvent(it)
            }
        }
    }

    //endregion
}
