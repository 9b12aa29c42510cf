package com.elvalia.imagefilterlib.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import com.elvalia.filterdatalib.japper.model.FilterProgressDirection
import core.lib.imagefilter.R
import core.lib.imagefilter.databinding.ViewSeekbarTopIndicatorBinding
import core.lib.imagefilter.util.extensions.inflateBinding

/**
 * SeekBarTopIndicatorView
 *
 * This view displays the hovering box above the seekBar the user is interacting with, which
 * displays the real value.
 */
class SeekBarTopIndicatorView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(
        context,
        attr,
        defStyleAttr
    ) {

    val binding =
        inflateBinding(R.layout.view_seekbar_top_indicator) as ViewSeekbarTopIndicatorBinding

    private var horizontalPadding: Int

    private var indicatorMarginExtra: Int

    init {
        // Both dimensions are read once at construction, so later resource changes are not picked
        // up until the view is recreated.
        horizontalPadding = resources.getDimensionPixelSize(R.dimen.paddingInsetSeekbar)
        indicatorMarginExtra = resources.getDimensionPixelSize(R.dimen.seekbarIndicatorMarginExtra)
    }

    /**
     * Formats the progress given from
     * the seekBar depending on the max and progress values.
     *
     * @param seekBar SeekBar instance
     * @param progress current progress
     * @param direction filter progress direction
     * @return formatted value
     */
    private fun formatProgress(seekBar: SeekBar?, progress: Int, direction: FilterProgressDirection): String {
        // A null seekBar falls back to a max of 1, so the unidirectional value becomes progress *
        // 100.
        val max = seekBar?.max?.toFloat() ?: 1f
        val middle = max / 2.0f

        val value = when (direction) {
            // Maps 0..max to 0..100. For example, with max 200 and progress 50 this gives 25.
            FilterProgressDirection.UNIDIRECTIONAL -> (progress * 100.0f / max)
            // Maps 0..max to -50..50 around the midpoint. For example, with max 200 and progress
            // 150 this gives (150 - 100) * 50 / 100 = 25. If max is 0, middle is 0 and the
            // division yields NaN or infinity.
            FilterProgressDirection.BIDIRECTIONAL -> ((progress - middle) * 50.0f / middle)
        }

        // toInt truncates toward zero, so -12.7 shows as "-12" and 99.9 shows as "99".
        return value.toInt().toString()
    }

    /**
     * Hides the boxView.
     */
    fun hideIndicator() {
        binding.indicatorContainer.animate()
            .alpha(0f)
            .setDuration(300L)
            .start()
    }

    /**
     * This function updates the progress and updates the boxView location,
     * according to the ratio of progress / max.
     *
     * @param seekBar seekBar instance
     * @param progress current progress
     * @param direction filter progress direction
     */
    fun updateIndicator(seekBar: SeekBar?, progress: Int, direction: FilterProgressDirection) {

        //get seek bar's total length without the side paddings
        val seekableWidth = (seekBar?.measuredWidth ?: 0) - horizontalPadding * 2

        //get the progress's scaled value
        val progressOffset = seekableWidth.toFloat() * progress / (seekBar?.max ?: 0)

        //set progress
        binding.labelText.text = formatProgress(seekBar, progress, direction)

        //set indicator's location relative to the progress
        val layoutParams = binding.indicatorContainer.layoutParams as ViewGroup.MarginLayoutParams
        // The margin is the scaled progress offset plus half the side padding, shifted left by the
        // extra indicator margin. For example, with 300 px seekable width, max 100, progress 50,
        // padding 20 and extra 10, this gives 150 + 10 - 10 = 150.
        layoutParams.leftMargin = progressOffset.toInt() + (horizontalPadding / 2.0f).toInt() - indicatorMarginExtra
        // Reassigning layoutParams is what triggers a new layout with the updated margin.
        binding.indicatorContainer.layoutParams = layoutParams
    }

    /**
     * Shows the boxView.
     */
    fun showIndicator() {
        binding.indicatorContainer.animate()
            .alpha(1f)
            .setDuration(300L)
            .start()
    }

    companion object
}
