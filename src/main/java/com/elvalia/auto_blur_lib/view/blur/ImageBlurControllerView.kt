/*
 * Provides a blur-strength panel: a seek bar in an inflated layout whose user-made changes go to
 * blurProgressListener, and a vertical slide that hides the panel by shifting it down by its own
 * height. Slide calls do nothing until onSizeChanged records the height. The slide state decides
 * whether that first layout shifts the panel down. Both directions share one animator that starts
 * from the last recorded translation.
 */
package com.elvalia.auto_blur_lib.view.blur

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import com.elvalia.auto_blur_lib.view.background.model.ViewFadeState
import com.elvalia.auto_blur_lib.view.background.model.ViewSlideState
import photo.editor.autoblur.R
import photo.editor.autoblur.databinding.LayoutBlurBinding
import photo.editor.common.view.seekbar.SimpleOnSeekBarChangeListener

typealias BlurProgressListener = ((progress: Int) -> Unit)

class ImageBlurControllerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var fadeProgress: Float = 0.0f
    // Called for user drags and from resetBlurLevel, but not for setSeekBarValue.
    var blurProgressListener: BlurProgressListener? = null

    private val binding: LayoutBlurBinding
    // Stays zero until the first onSizeChanged; while zero, slideIn and slideOut return at once.
    private var viewHeight: Float = 0f
    // Each slide starts from this value, so reversing mid-animation continues from the current
    // position.
    private var slideTranslation = 0.0f
    private var fadeState: ViewFadeState
    private val slideAnimator: ValueAnimator
    private var slideState: ViewSlideState

    init {
        //init layout
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_blur, this, true)

        //init fadeAnimator
        fadeState = ViewFadeState.FADED_IN
        ValueAnimator.ofFloat().run {
            addUpdateListener {
                fadeProgress = it.animatedValue as Float
                alpha = it.animatedValue as Float
            }
        }

        //init slideAnimator
        slideState = ViewSlideState.SLIDED_OUT
        slideAnimator = ValueAnimator.ofFloat().apply {
            duration = 200
            addUpdateListener {
                slideTranslation = it.animatedValue as Float
                translationY = it.animatedValue as Float
                // Alpha falls as the panel moves down: with viewHeight 400, a translation of 100
                // gives alpha 0.75.
                alpha = 1.0F - it.animatedValue as Float / viewHeight
            }
        }

        binding.seekBarBlur.run {
            setOnSeekBarChangeListener(object : SimpleOnSeekBarChangeListener() {
                override fun onProgressChanged(
                    seekBar: SeekBar?, progress: Int, fromUser: Boolean
                ) {
                    // Progress set in code arrives with fromUser false and is not forwarded.
                    if (fromUser) {
                        blurProgressListener?.invoke(progress)
                    }
                }
            })
        }
    }

    fun resetBlurLevel() {
        binding.seekBarBlur.progress = 0
        // Setting progress in code fails the fromUser check, so the listener is called here
        // directly.
        blurProgressListener?.invoke(0)
    }

    // Changes only the state, not translationY; onSizeChanged reads it to decide whether to shift
    // the panel down.
    fun setSlideState(isSlidedIn: Boolean) {
        slideState = if (isSlidedIn) {
            ViewSlideState.SLIDED_IN
        } else {
            ViewSlideState.SLIDED_OUT
        }
    }

    fun slideIn() {
        when {
            viewHeight == 0f -> {
                return
            }
            slideState == ViewSlideState.SLIDED_OUT -> {
                slideState = ViewSlideState.SLIDED_IN
                isClickable = true
                slideAnimator.setFloatValues(slideTranslation, 0f)
                slideAnimator.start()
            }
        }
    }

    fun slideOut() {
        when {
            viewHeight == 0f -> {
                return
            }
            slideState == ViewSlideState.SLIDED_IN -> {
                slideState = ViewSlideState.SLIDED_OUT
                isClickable = true
                slideAnimator.setFloatValues(slideTranslation, viewHeight)
                slideAnimator.start()
            }
        }
    }

    fun getCurrentBlurLevel(): Int = binding.seekBarBlur.progress

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //set translationY once the size is known while slided out
        viewHeight = h.toFloat()
        // A slid-out panel sits one full height below its layout position: h = 300 gives
        // translationY 300.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            translationY = viewHeight
            slideTranslation = viewHeight
        }
    }

    fun setSeekBarValue(value: Int) {
        binding.seekBarBlur.progress = value
    }
}
