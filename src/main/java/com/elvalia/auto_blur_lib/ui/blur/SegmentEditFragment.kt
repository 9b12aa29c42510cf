/*
 * Hosts an edit view where the user draws or erases a segmentation mask over a bitmap. create puts
 * the bitmap in a companion field, so it must be called before the view is built, and onCreateView
 * hands that bitmap to the edit view. setupClickListeners connects the toolbar and then loads a
 * starting mask, taken from segmentedBitmap or from BlurStateHolder's original. Save reads the
 * mask back and sends it with the undo flag to bitmapChangeListener. Done restores the original
 * mask. The undo and redo icons follow the edit view through OnPathChangeListener callbacks and
 * are refreshed in onResume.
 */
package com.elvalia.auto_blur_lib.ui.blur

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.elvalia.auto_blur_lib.R
import com.elvalia.auto_blur_lib.databinding.FragmentBlurEditBinding
import com.elvalia.auto_blur_lib.drawing.listener.OnPathChangeListener
import com.editor.autoblur.util.BlurStateHolder
import com.editor.autoblur.util.runIfNotNull

internal class SegmentEditFragment : Fragment(), OnPathChangeListener {

    enum class EraseMode {
        DRAW, ERASE
    }

    companion object Factory {
        /**
         * There is one field for every instance, so a later create replaces the bitmap for any
         * fragment whose view is built after that.
         */
        private var sharedBitmap: Bitmap? = null

        fun create(bitmap: Bitmap): SegmentEditFragment {
            val fragment = SegmentEditFragment()
            sharedBitmap = bitmap
            return fragment
        }
    }

    private lateinit var binding: FragmentBlurEditBinding

    /**
     * This receives the saved mask, which may be null, along with whether the edit view could
     * still undo at the time of saving.
     */
    var bitmapChangeListener: ((Bitmap?, Boolean) -> Unit)? = null

    /**
     * When it is set before the view is built, it is used instead of BlurStateHolder's original;
     * save, clear and done all reset it to null.
     */
    var segmentedBitmap: Bitmap? = null

    var clearCallback: (() -> Unit)? = null

    private var eyeOpen: Boolean = false

    var pathChanged = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit, so every handler and onResume rely on this having run first.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_blur_edit, container, false)

        sharedBitmap?.let { binding.editView.setImageBitmap(it) }

        binding.editView.setOnPathChangeListener(this)
        setupClickListeners()
        return binding.root
    }

    fun setupClickListeners() {
        binding.buttonUndo.setOnClickListener(::onUndoClick)
        binding.buttonRedo.setOnClickListener(::onRedoClick)

        binding.seekBarSize.setOnProgressChangeListener {
            // The stroke is the progress divided by 1.5, so progress 30 gives a stroke width of
            // 20.
            binding.editView.setStroke(it / 1.5f)
        }
        binding.brushToggle.setOnClickListener(::onBrushClick)
        binding.itemVolumeCvEraser.setOnClickListener(::onEraserClick)

        binding.eraserToggleIcon.alpha = 1f

        binding.itemVolumeEye.setOnClickListener(::onEyeToggleClick)

        binding.buttonItemVolumeRemove.setOnClickListener(::onClearClick)
        binding.buttonItemVolumeSave.setOnClickListener(::onSaveClick)

        binding.buttonClose.setOnClickListener(::onDoneClick)

        // When segmentedBitmap is null, the original segmented bitmap from BlurStateHolder is used
        // instead, if there is one.
        segmentedBitmap?.let { binding.editView.setSegmented(it) }
            ?: runIfNotNull(BlurStateHolder.originalSegmentedBitmap()) { binding.editView.setSegmented(it) }
        binding.editView.clearAll()
    }

    private fun onUndoClick(view: View?) {
        binding.editView.undo()
    }

    private fun onRedoClick(view: View?) {
        binding.editView.redo()
    }

    internal fun onBrushClick(view: View?) {
        binding.brushToggleIcon.setImageResource(R.drawable.ic_brush_icon_selected)
        binding.eraserToggleIcon.setImageResource(R.drawable.ic_eraser)
        binding.editView.eraseMode = EraseMode.DRAW
        binding.seekBarSize.updateProgressRect()
    }

    internal fun onEraserClick(view: View?) {
        binding.brushToggleIcon.setImageResource(R.drawable.ic_brush)
        binding.eraserToggleIcon.setImageResource(R.drawable.ic_eraser_icon_selected)
        binding.editView.eraseMode = EraseMode.ERASE
        binding.seekBarSize.updateProgressRect()
    }

    internal fun onEyeToggleClick(view: View?) {
        // eyeOpen starts false, so the first tap shows ic_eye and passes true to the edit view.
        if (!eyeOpen) {
            binding.itemVolumeIvEye.setImageResource(R.drawable.ic_eye)
        } else {
            binding.itemVolumeIvEye.setImageResource(R.drawable.ic_eye_close)
        }

        eyeOpen = !eyeOpen
        binding.editView.setEyeOpen(eyeOpen)
    }

    private fun onClearClick(view: View?) {
        // clearCallback runs before segmentedBitmap is dropped.
        clearCallback?.invoke()
        segmentedBitmap = null
    }

    private fun onSaveClick(view: View?) {
        // segmentedBitmap holds the result only while the listener runs; afterwards it is null
        // again, so the next setup falls back to BlurStateHolder.
        segmentedBitmap = binding.editView.getSegmentedBitmap()
        bitmapChangeListener?.invoke(segmentedBitmap, binding.editView.canUndo())
        segmentedBitmap = null
    }

    private fun onDoneClick(view: View?) {
        // When BlurStateHolder has no original, Done changes nothing.
        runIfNotNull(BlurStateHolder.originalSegmentedBitmap()) {
            binding.editView.setSegmented(it)
            binding.editView.clearAll()
            segmentedBitmap = null
        }
    }

    override fun onUndoDisabled() {
        binding.imageUndo.setImageResource(R.drawable.ic_undo_icon)
    }

    override fun onUndoEnabled() {
        binding.imageUndo.setImageResource(R.drawable.ic_undo_selected)
    }

    override fun onRedoEnabled() {
        binding.imageRedo.setImageResource(R.drawable.ic_redo_selected)
    }

    override fun onRedoDisabled() {
        binding.imageRedo.setImageResource(R.drawable.ic_redo_icon)
    }

    /**
     * Only the enabled icons are set here; the disabled icons come from the listener callbacks or
     * the layout.
     */
    override fun onResume() {
        super.onResume()
        if (binding.editView.canUndo()) {
            binding.imageUndo.setImageResource(R.drawable.ic_undo_selected)
        }
        if (binding.editView.canRedo()) {
            binding.imageRedo.setImageResource(R.drawable.ic_redo_selected)
        }
    }
}
