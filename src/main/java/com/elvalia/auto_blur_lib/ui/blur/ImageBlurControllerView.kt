/*
 * Wraps a blur-level seek bar in a LinearLayout and passes only user-made progress changes to
 * blurProgressListener. It records its own height so that, while slid out, it sits exactly one
 * height below its normal place. slideAnimator moves it by translationY and fades it in proportion
 * to how far it has moved. fadeAnimator changes alpha on its own. Each animator copies its latest
 * value into a field, either slideOffset or fadeAlpha.
 */
package com.elvalia.auto_blur_lib.ui.blur

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import com.elvalia.auto_blur_lib.R
import com.elvalia.auto_blur_lib.databinding.LayoutBlurBinding
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.ViewFadeState
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.ViewSlideState
import com.editor.common.ui.seekbar.SimpleSeekBarChangeListener

internal class ImageBlurControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToRoot true makes the layout's views children of this LinearLayout.
     */
    private val binding = DataBindingUtil.inflate<LayoutBlurBinding>(
        LayoutInflater.from(context),
        R.layout.layout_blur,
        this,
        true
    )

    /**
     * This is 0 until the first onSizeChanged, and the slide alpha formula divides by it.
     */
    private var viewHeight: Float = 0f

    private var slideOffset: Float = 0f

    var blurProgressListener: ((Int) -> Unit)? = null

    init {
        binding.seekbarBlurLevel.setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Because of the fromUser check, setSeekBarValue changes the bar without calling
                // back into blurProgressListener.
                if (fromUser) {
                    blurProgressListener?.invoke(progress)
                }
            }
        })
    }

    // fade state
    private var fadeAlpha: Float = 1.0f
    private var fadeState: ViewFadeState = ViewFadeState.FADED_IN
    /**
     * Both animators are created without start or end values, so these have to be given before
     * each run.
     */
    private val fadeAnimator = ValueAnimator.ofFloat().apply {
        addUpdateListener {
            fadeAlpha = it.animatedValue as Float
            alpha = it.animatedValue as Float
        }
    }

    // slide state
    private var slideState: ViewSlideState = ViewSlideState.SLIDED_OUT
    private val slideAnimator = ValueAnimator.ofFloat().apply {
        duration = 200
        addUpdateListener {
            slideOffset = it.animatedValue as Float
            translationY = it.animatedValue as Float
            // Alpha falls as the offset grows; for example, with height 400 an offset of 100 gives
            // 0.75, 400 gives 0 and 0 gives 1.
            alpha = 1.0f - (it.animatedValue as Float / viewHeight)
        }
    }

    val currentBlurLevel: Int
        get() = binding.seekbarBlurLevel.progress

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h.toFloat()

        // While slid out, the view is re-anchored at the new height, so an h of 300 puts
        // translationY and slideOffset at 300 and keeps it just out of its bounds.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            translationY = viewHeight
            slideOffset = viewHeight
        }
    }

    /**
     * Progress set here reaches onProgressChanged with fromUser false, so the listener does not
     * fire.
     */
    fun setSeekBarValue(progress: Int) {
        binding.seekbarBlurLevel.progress = progress
    }
}
