/*
 * Everything the preview needs lives in fields: the source bitmap, the selected filter, the
 * optional adjustment and, optionally, a file to save to. Each change, from a setter or a tap,
 * calls showPreview, which re-runs ImageFilter.apply over the whole bitmap on the calling thread
 * and refreshes the selection marks. Setters may run before the view exists; showPreview and
 * showAds then return early, and onViewCreated draws the stored state. The listeners are plain
 * fields, so a recreated fragment reports nothing until they are set again.
 */
package com.elvalia.imagefilterlib

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.editor.ads.BannerAdLoader
import com.editor.autoblur.util.ImageSaver
import com.editor.imagefilter.FilterResult
import com.editor.imagefilter.FilterSelection
import com.editor.pro.isAppPro
import com.elvalia.common.ui.binding.inflate
import com.elvalia.imagefilterlib.databinding.FragmentImageFilterBinding
import com.elvalia.imagefilterlib.filter.ImageFilter
import com.elvalia.imagefilterlib.params.ImageFilterParams
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The filter screen: a preview of the image under the chosen colour filter and adjustment. A pro
 * filter asks for pro (the pro listener) from users who are not pro. Apply reports the filtered
 * bitmap; on an image file (setImageParams) it is saved first and the saved file is reported too.
 */
class ImageFilterFragment : Fragment() {

    private val binding: FragmentImageFilterBinding by inflate(R.layout.fragment_image_filter)
    /**
     * Holds the save started by apply; it is disposed in onDestroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * Null until setBitmap, or a setImageParams whose file decodes, supplies a bitmap; while it is
     * null the preview is empty and Apply does nothing.
     */
    private var source: Bitmap? = null
    private var imageParams: ImageFilterParams? = null
    private var filter = ImageFilter.NONE
    /**
     * Either null or BRIGHTNESS, toggled by the brightness button.
     */
    private var adjustment: ImageFilter? = null
    private var adsConfig = FilterAdsConfig()

    private var onFilterAppliedListener: ((FilterResult) -> Unit)? = null
    private var onCancelListener: (() -> Unit)? = null
    private var onProClickedListener: ((String) -> Unit)? = null
    private var onErrorListener: (() -> Unit)? = null

    fun setBitmap(bitmap: Bitmap) {
        source = bitmap
        showPreview()
    }

    fun setImageParams(params: ImageFilterParams) {
        imageParams = params
        // If the file cannot be decoded, the old source stays, but imageParams has already been
        // replaced.
        params.decodeBitmap()?.let { setBitmap(it) }
    }

    fun setFilterAdsConfig(config: FilterAdsConfig) {
        adsConfig = config
        showAds()
    }

    fun setOnFilterAppliedListener(listener: (FilterResult) -> Unit) {
        onFilterAppliedListener = listener
    }

    fun setOnCancelListener(listener: () -> Unit) {
        onCancelListener = listener
    }

    fun setOnProClickedListener(listener: (String) -> Unit) {
        onProClickedListener = listener
    }

    fun setOnErrorListener(listener: () -> Unit) {
        onErrorListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val arguments = requireArguments()
        // A config stored in the arguments replaces any set earlier through setFilterAdsConfig;
        // the field keeps its value only when the arguments hold none.
        adsConfig = arguments.getParcelable(KEY_BUNDLE_ADS_CONFIG) ?: adsConfig
        val presetId = arguments.getParcelable<PresetFilterConfig>(KEY_BUNDLE_PRESET_CONFIG)?.filterId
        // Adjustments cannot be presets: an id of "brightness" matches no allowed entry and falls
        // back to NONE, as does a null or unknown id.
        filter = ImageFilter.values().firstOrNull { it.id == presetId && !it.isAdjustment } ?: ImageFilter.NONE

        // The tag holds the enum entry so showPreview can compare each row with the current
        // filter.
        ImageFilter.values().filter { !it.isAdjustment }.forEach { item ->
            val itemView = inflater.inflate(R.layout.item_filter, binding.filterList, false) as TextView
            itemView.setText(item.titleRes)
            itemView.tag = item
            itemView.setOnClickListener { selectFilter(item) }
            binding.filterList.addView(itemView)
        }
        // A missing tab config hides the brightness button, since null == true is false.
        val showAdjustments = arguments.getParcelable<FilterTabConfig>(KEY_BUNDLE_TAB_CONFIG)?.showAdjustments == true
        binding.adjustmentBrightness.visibility = if (showAdjustments) View.VISIBLE else View.GONE
        binding.adjustmentBrightness.setOnClickListener {
            adjustment = if (adjustment == null) ImageFilter.BRIGHTNESS else null
            showPreview()
        }
        // The no-ads product id goes to the same listener that receives a locked filter's id.
        binding.noAdsButton.setOnClickListener { onProClickedListener?.invoke(NO_ADS_PRODUCT) }
        binding.cancelButton.setOnClickListener { onCancelListener?.invoke() }
        binding.applyButton.setOnClickListener { apply() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showAds()
        showPreview()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    private fun selectFilter(item: ImageFilter) {
        // A locked filter tapped by a user who is not pro changes nothing; the pro listener
        // receives its id instead, for example "invert".
        if (item.isPro && !isAppPro(requireContext())) {
            onProClickedListener?.invoke(item.id)
            return
        }
        filter = item
        showPreview()
    }

    private fun filtered(): Bitmap? = source?.let { ImageFilter.apply(it, filter, adjustment) }

    private fun showPreview() {
        if (view == null) return
        binding.imageFiltered.setImageBitmap(filtered())
        for (i in 0 until binding.filterList.childCount) {
            binding.filterList.getChildAt(i).let { it.isSelected = it.tag == filter }
        }
        binding.adjustmentBrightness.isSelected = adjustment != null
    }

    private fun showAds() {
        if (view == null) return
        // A loader is constructed only while the container has no children, so a later showAds
        // call does not start a second one once the container has filled.
        if (adsConfig.showBanner && binding.bannerContainer.childCount == 0) {
            BannerAdLoader(requireActivity(), binding.bannerContainer)
        }
        binding.bannerContainer.visibility = if (adsConfig.showBanner) View.VISIBLE else View.GONE
        binding.noAdsButton.visibility = if (adsConfig.noAdsButtonVisible) View.VISIBLE else View.GONE
    }

    private fun apply() {
        val bitmap = filtered() ?: return
        // Without an adjustment, the adjustment id is recorded as "none".
        val selection = FilterSelection(filter.id, adjustment?.id ?: "none", "none")
        val params = imageParams
        // Without a file, the result is reported at once with no saved item.
        if (params == null) {
            onFilterAppliedListener?.invoke(FilterResult(bitmap, null, null, selection))
            return
        }
        // The save runs on the IO scheduler, and its result comes back on the main thread, where
        // the listeners are called.
        disposables.add(
            ImageSaver(requireContext()).saveBitmap(bitmap, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ saved ->
                    val item = FilterDownloadItem(saved.data?.file?.absolutePath)
                    onFilterAppliedListener?.invoke(FilterResult(bitmap, item, null, selection))
                }, {
                    // On failure only the error listener fires; no FilterResult is reported.
                    onErrorListener?.invoke()
                })
        )
    }

    companion object {
        private const val KEY_BUNDLE_TAB_CONFIG = "KEY_BUNDLE_TAB_CONFIG"
        private const val KEY_BUNDLE_ADS_CONFIG = "KEY_BUNDLE_ADS_CONFIG"
        private const val KEY_BUNDLE_PRESET_CONFIG = "KEY_BUNDLE_PRESET_CONFIG"
        private const val NO_ADS_PRODUCT = "no_ads"

        /**
         * The arguments that onCreateView requires are set only here; requireArguments throws for
         * a fragment built any other way.
         */
        fun newInstance(
            filterTabConfig: FilterTabConfig,
            filterAdsConfig: FilterAdsConfig,
            presetFilterConfig: PresetFilterConfig
        ) = ImageFilterFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_BUNDLE_TAB_CONFIG, filterTabConfig)
                putParcelable(KEY_BUNDLE_ADS_CONFIG, filterAdsConfig)
                putParcelable(KEY_BUNDLE_PRESET_CONFIG, presetFilterConfig)
            }
        }
    }
}
