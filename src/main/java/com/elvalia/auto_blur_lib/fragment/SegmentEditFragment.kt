/*
 * Hosts a brush and eraser editor over a segmentation mask, showing undo and redo availability
 * from the edit view as icon states and reporting cancel or apply to the hosting activity.
 * newInstance stores the source bitmap in a companion field, and onCreateView reads it when the
 * view is inflated. The mask shown first is either a bitmap given through setSegmentedBitmap or
 * one produced by BitmapRenderer on the main scope. Apply clears the shared SegmentCache, takes
 * the edited bitmap from the view, hands it to the listener and then drops the local reference.
 */
package com.elvalia.auto_blur_lib.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import core.image.blur.R
import core.image.blur.databinding.FragmentBlurEditBinding
import core.image.blur.listener.OnPathChangeListener
import core.image.blur.util.BitmapRenderer
import core.image.blur.util.SegmentCache
import core.image.blur.util.Threads

class SegmentEditFragment : Fragment(), OnPathChangeListener {

    enum class EraseMode {
        DRAW, ERASE
    }

    interface SegmentEditListener {
        fun onCancel()
        fun onApply(segmented: Bitmap?)
    }

    /**
     * binding for fragment_blur_edit.xml
     */
    private lateinit var binding: FragmentBlurEditBinding

    /**
     * Read only inside setupClickListeners, which runs during onCreateView, so setSegmentedBitmap
     * takes effect only if called before the view is created; cancel, apply and reset set it back
     * to null.
     */
    private var segmentedBitmap: Bitmap? = null


    private var listener: SegmentEditListener? = null
    private var eyeOpen = false

    var segmentReady = false

    private val segmentCache = SegmentCache


    companion object Factory {
        /**
         * Lives in the companion, so every instance shares it: a second newInstance call replaces
         * the bitmap for any fragment not yet inflated, and nothing here clears it.
         */
        private var pendingBitmap: Bitmap? = null

        fun newInstance(bitmap: Bitmap): SegmentEditFragment {
            return SegmentEditFragment().also {
                pendingBitmap = bitmap
            }
        }
    }

    override fun onUndoDisabled() {
        binding.undoImage.setImageResource(R.drawable.ic_undo_icon)
    }

    override fun onUndoEnabled() {
        binding.undoImage.setImageResource(R.drawable.ic_undo_selected)
    }

    override fun onRedoDisabled() {
        binding.redoImage.setImageResource(R.drawable.ic_redo_icon)
    }

    override fun onRedoEnabled() {
        binding.redoImage.setImageResource(R.drawable.ic_redo_selected)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_blur_edit, container, false)

        pendingBitmap?.let { binding.segmentEditView.setImageBitmap(it) }

        binding.segmentEditView.setOnPathChangeListener(this)

        // The host activity must implement SegmentEditListener, or this cast throws
        // ClassCastException; a null activity leaves the listener null, and cancel and apply then
        // notify nobody.
        listener = activity as SegmentEditListener?

        setupClickListeners()
        return binding.root
    }

    /**
     * This only switches icons to their selected state and never back, so disabled states rely on
     * the listener callbacks.
     */
    override fun onResume() {
        super.onResume()
        if (binding.segmentEditView.canUndo()) {
            binding.undoImage.setImageResource(R.drawable.ic_undo_selected)
        }
        if (binding.segmentEditView.canRedo()) {
            binding.redoImage.setImageResource(R.drawable.ic_redo_selected)
        }
    }

    private fun setupClickListeners() {
        binding.redoButton.setOnClickListener { binding.segmentEditView.redo() }
        binding.undoButton.setOnClickListener { binding.segmentEditView.undo() }
        // Seek bar progress is scaled down before it reaches the view, so a progress of 30 gives a
        // stroke of 20.
        binding.strokeSeekBar.setOnProgressChangeListener { progress -> binding.segmentEditView.setStroke(progress / 1.5f) }

        binding.layoutBrush.setOnClickListener {
            binding.segmentBrush.setImageResource(R.drawable.ic_brush_icon_selected)
            binding.segmentErase.setImageResource(R.drawable.ic_eraser)
            binding.segmentEditView.setEraseMode(EraseMode.DRAW)
            binding.strokeSeekBar.update()
        }
        binding.layoutEraser.setOnClickListener {
            binding.segmentBrush.setImageResource(R.drawable.ic_brush)
            binding.segmentErase.setImageResource(R.drawable.ic_eraser_icon_selected)
            binding.segmentEditView.setEraseMode(EraseMode.ERASE)
            binding.strokeSeekBar.update()
        }
        binding.segmentErase.alpha = 1f
        binding.layoutEye.setOnClickListener {
            // eyeOpen starts false, so the first tap shows ic_eye and passes true to the view.
            if(!eyeOpen) {
                binding.segmentEye.setImageResource(R.drawable.ic_eye)
            }
            else {
                binding.segmentEye.setImageResource(R.drawable.ic_eye_close)
            }
            eyeOpen = !eyeOpen
            binding.segmentEditView.setEyeOpen(eyeOpen)
        }

        binding.cancelButton.setOnClickListener {
            listener?.onCancel()
            segmentedBitmap = null
        }

        binding.applyButton.setOnClickListener {
            // The cache is cleared before the edited bitmap is read, so the result comes from the
            // view and not from cached data.
            segmentCache.clear()
            segmentedBitmap = binding.segmentEditView.getSegmentedBitmap()
            listener?.onApply(segmentedBitmap)
            segmentedBitmap = null
        }

        // Restores the automatically segmented bitmap.
        binding.resetButton.setOnClickListener {
            // The rendered bitmap replaces the current mask and discards any stored override, and
            // refresh runs inside the callback, once the bitmap has been set.
            BitmapRenderer.render(scope = Threads.main.get()) {
                binding.segmentEditView.setSegmented(it)
                binding.segmentEditView.refresh()
                segmentedBitmap = null
            }
        }

        when {
            // A bitmap supplied through setSegmentedBitmap takes priority; otherwise the rendered
            // one is installed when its callback runs.
            segmentedBitmap != null -> {
                binding.segmentEditView.setSegmented(segmentedBitmap!!)
            }
            else -> {
                BitmapRenderer.render(scope = Threads.main.get()) {
                    binding.segmentEditView.setSegmented(it)
                }
            }
        }

        // This refresh runs straight after the branch, whereas the render branch sets its bitmap
        // only inside the callback.
        binding.segmentEditView.refresh()
    }

    fun setSegmentedBitmap(bitmap: Bitmap?) {
        segmentedBitmap = bitmap
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
