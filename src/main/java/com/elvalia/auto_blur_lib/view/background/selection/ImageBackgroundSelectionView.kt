/*
 * Shows background thumbnails in a RecyclerView under a TabLayout of categories, and slides the
 * whole panel vertically in and out. Category data builds the tabs and a TabScrollAttacher that
 * links the tab bar to the list. Item states and the selected item go to a BackgroundAdapter,
 * whose clicks fan out to registered listeners unless clicks are disabled. Sliding runs through
 * one animator that moves translationY between 0 and the measured height and fades alpha to match.
 * slideIn and slideOut do nothing until onSizeChanged has supplied a height.
 */
package com.elvalia.auto_blur_lib.view.background.selection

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
import com.elvalia.auto_blur_lib.databinding.BackgroundSelectionBinding
import com.elvalia.auto_blur_lib.view.background.BackgroundViewState
import com.elvalia.auto_blur_lib.view.background.CategoryViewState
import com.elvalia.auto_blur_lib.view.background.event.SelectedBackgroundItemChangedEvent
import com.elvalia.auto_blur_lib.view.background.model.BackgroundCategoryDataInfo
import com.elvalia.auto_blur_lib.view.background.model.SegmentationEvents
import com.elvalia.auto_blur_lib.view.background.model.ViewFadeState
import com.elvalia.auto_blur_lib.view.background.model.ViewSlideState
import com.tabs.listener.SimpleTabSelectedListener
import java.util.Locale

class ImageBackgroundSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached to this layout at construction, so every binding field is ready in
     * init and in later calls.
     */
    private val binding: BackgroundSelectionBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.layout_background_selection,
        this,
        true
    )

    /**
     * Starts with a color stroke configuration; setItemViewConfiguration can replace it later.
     */
    private val backgroundAdapter: BackgroundAdapter = BackgroundAdapter(
        configuration = BackgroundItemViewConfiguration(
            strokeConfig = ItemStrokeConfig.Color(
                strokeColorId = R.color.color_stroke
            )
        )
    )

    /**
     * Read once at construction; a later locale change does not alter which category translation
     * setCategories picks.
     */
    private val languageCode = Locale.getDefault().language

    /**
     * When true, notifyItemClicked drops adapter clicks instead of passing them to listeners.
     */
    private var clicksDisabled: Boolean = false
    private var tabScrollAttacher: TabScrollAttacher? = null
    private var viewFadeState: ViewFadeState = ViewFadeState.FADED_IN
    /**
     * Starts slid out, so the first onSizeChanged parks the view one full height below its place.
     */
    private var slideState: ViewSlideState = ViewSlideState.SLIDED_OUT
    /**
     * Stays 0 until the first size change; slideIn and slideOut return early while it is 0, which
     * keeps the alpha division below from dividing by zero.
     */
    private var viewHeight: Float = 0f
    /**
     * Current translation, kept so a new animation starts where the last one stopped, even
     * mid-run.
     */
    private var translationOffset = 0f
    private var alphaValue = 0f
    private val slideAnimator = ValueAnimator.ofFloat().apply {
        duration = 200L
        addUpdateListener {
            translationOffset = it.animatedValue as Float
            translationY = it.animatedValue as Float
            // Alpha falls linearly with offset: with height 400, offset 0 gives 1, 100 gives 0.75
            // and 400 gives 0.
            alpha = 1 - (it.animatedValue as Float) / viewHeight
        }
    }

    private val itemClickedListeners =
        arrayListOf<(position: Int, backgroundItemViewState: BackgroundItemViewState) -> Unit>()

    init {
        binding.backgroundRecyclerView.adapter = backgroundAdapter
        // The adapter has one click callback; notifyItemClicked fans it out to every registered
        // listener.
        backgroundAdapter.setItemClickedListener(::notifyItemClicked)
        val itemAnimator: SimpleItemAnimator = binding.backgroundRecyclerView.itemAnimator as SimpleItemAnimator
        // Turns off change animations, so rebinding an item when the selection changes does not
        // cross-fade it.
        itemAnimator.supportsChangeAnimations = false
        binding.backgroundCategoriesTabLayout.addOnTabSelectedListener(
            TabSelectedListener()
        )

        ValueAnimator.ofFloat().apply {
            addUpdateListener {
                alphaValue = it.animatedValue as Float
                alpha = alphaValue
            }
        }
    }

    fun addItemClickedListener(itemClickedListener: (position: Int, backgroundItemViewState: BackgroundItemViewState) -> Unit) {
        // The same lambda instance is not registered twice, so it is called once per click.
        if (!itemClickedListeners.contains(itemClickedListener))
            itemClickedListeners.add(itemClickedListener)
    }

    fun disableClicks() {
        // Besides the flag, clickable is cleared on the list and the tab bar; enableClicks
        // reverses both.
        clicksDisabled = true
        with(binding) {
            backgroundRecyclerView.isClickable = false
            backgroundCategoriesTabLayout.isClickable = false
        }
    }

    fun enableClicks() {
        clicksDisabled = false
        with(binding) {
            backgroundRecyclerView.isClickable = true
            backgroundCategoriesTabLayout.isClickable = true
        }
    }

    fun setCategories(categories: List<BackgroundCategoryDataInfo>) {
        // Rebuilds the tabs from scratch, one per category in list order.
        binding.backgroundCategoriesTabLayout.removeAllTabs()
        categories.forEach { category ->
            var title = category.categoryName
            // The last translation whose code equals the device language wins; with no match the
            // tab shows categoryName, which may be null.
            category.translate?.forEach { categoryTitle ->
                if (categoryTitle.code == languageCode) {
                    title = categoryTitle.name
                }
            }
            val categoryTab = binding.backgroundCategoriesTabLayout.newTab()
            categoryTab.setText(title)
            binding
                .backgroundCategoriesTabLayout
                .addTab(categoryTab)
        }
    }

    fun refreshItems() {
        backgroundAdapter.notifyDataSetChanged()
    }


    private fun notifyItemClicked(
        position: Int,
        backgroundItemViewState: BackgroundItemViewState
    ) {
        // The flag is read at click time, so disabling takes effect from the next click on.
        itemClickedListeners.forEach { listener ->
            if (!clicksDisabled)  listener(position, backgroundItemViewState)
        }
    }

    fun scrollToItem(position: Int) {
        binding.backgroundRecyclerView.smoothScrollToPosition(position)
    }

    fun setSlideState(slideIn: Boolean) {
        // Only records the state without animating; onSizeChanged and the next slideIn or slideOut
        // read it.
        slideState = if (slideIn) ViewSlideState.SLIDED_IN else ViewSlideState.SLIDED_OUT
    }

    fun slideIn() {
        if (viewHeight == 0f) {
            return
        } else if (slideState == ViewSlideState.SLIDED_OUT) {
            slideState = ViewSlideState.SLIDED_IN
            isClickable = true
            // Animates from the current offset back to 0, where the view is fully visible.
            slideAnimator.setFloatValues(
                translationOffset,
                0f
            )
            slideAnimator.start()
        }
    }

    fun slideOut() {
        if (viewHeight == 0f) {
            return
        } else if (slideState == ViewSlideState.SLIDED_IN) {
            slideState = ViewSlideState.SLIDED_OUT
            isClickable = true
            // Animates from the current offset to the full height, which also fades alpha to 0.
            slideAnimator.setFloatValues(
                translationOffset,
                viewHeight
            )
            slideAnimator.start()
        }
    }

    fun setCategoryViewState(categoryViewState: CategoryViewState) {
        // Detaches the previous attacher before the tabs are rebuilt, so it stops acting on the
        // old tab set.
        tabScrollAttacher?.detach()

        setCategories(categoryViewState.dataWrapper.categoryItemList)
        // The attacher is given the first list position of each category, for example [0, 3, 6]
        // for three categories of three items each.
        tabScrollAttacher = TabScrollAttacher(
            binding.backgroundCategoriesTabLayout,
            binding.backgroundRecyclerView,
            categoryViewState.dataWrapper.categoryBackgroundIndexMap
        )
        tabScrollAttacher?.attach()
    }

    private class TabSelectedListener : SimpleTabSelectedListener() {

        override fun onTabSelected(tab: TabLayout.Tab?) {
            super.onTabSelected(tab)
            // Reports the tab's displayed text, which may be a translated title rather than
            // categoryName.
            tab?.text?.toString()?.let {
                SegmentationEvents.sendBackgroundCategorySelectedEvent(it)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h.toFloat()
        // Keeps a slid-out view hidden one full height down after any resize; a slid-in view keeps
        // its position.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            translationY = viewHeight
            translationOffset = viewHeight
        }
    }

    fun onBackgroundItemChanged(
        selectedBackgroundItemChangedEvent: SelectedBackgroundItemChangedEvent
    ) {
        // Hands the event to the layout's data binding, then marks the item selected in the
        // adapter by background id, category id and position.
        binding.setSelectedBackgroundItemChangedEvent(selectedBackgroundItemChangedEvent)
        backgroundAdapter.setSelectedItem(
            selectedBackgroundItemChangedEvent.backgroundItem.backgroundId,
            selectedBackgroundItemChangedEvent.categoryId,
            selectedBackgroundItemChangedEvent.position
        )
    }

    fun setBackgroundViewState(backgroundViewState: BackgroundViewState) {
        // Passes the new list together with its change event to the adapter.
        backgroundAdapter.updateItems(
            backgroundViewState.backgroundItemViewStateList,
            backgroundViewState.itemChangeEvent
        )
    }

    fun setItemViewConfiguration(backgroundItemViewConfiguration: BackgroundItemViewConfiguration) {
        // Replaces the configuration set at construction.
        backgroundAdapter.setItemViewConfiguration(backgroundItemViewConfiguration)
    }

}
