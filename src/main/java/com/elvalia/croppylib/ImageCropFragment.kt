/*
 * Hosts the crop screen. newInstance stores the crop options in the arguments, and onCreateView
 * reads them into the CropView, passes on any bitmap already set and wires both buttons to the
 * listeners. setBitmap may be called before or after the view exists, because the bitmap is kept
 * in a field that onCreateView applies later. Apply reports a result only when the CropView yields
 * a cropped bitmap.
 */
package com.elvalia.croppylib

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.elvalia.common.ui.binding.inflate
import com.elvalia.croppylib.data.CropRequest
import com.elvalia.croppylib.data.CropResult
import com.elvalia.croppylib.databinding.FragmentImageCropBinding

/** The crop screen: Apply reports the cropped image, Cancel reports nothing. */
class ImageCropFragment : Fragment() {

    private val binding: FragmentImageCropBinding by inflate(R.layout.fragment_image_crop)

    private var bitmap: Bitmap? = null
    private var onApplyListener: ((CropResult) -> Unit)? = null
    private var onCancelListener: (() -> Unit)? = null

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        // Before the view exists the bitmap is only stored, and onCreateView hands it to the
        // CropView.
        if (view != null) {
            binding.cropView.setBitmap(bitmap)
        }
    }

    fun setOnApplyListener(listener: (CropResult) -> Unit) {
        onApplyListener = listener
    }

    fun setOnCancelListener(listener: () -> Unit) {
        onCancelListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without arguments, as when the fragment was not built by newInstance, the CropView keeps
        // its own defaults, both true.
        arguments?.getParcelable<CropRequest>(KEY_BUNDLE_CROP_REQUEST)?.let {
            binding.cropView.freeAspectRatio = it.freeAspectRatio
            binding.cropView.showGrid = it.showGrid
        }
        // Applies a bitmap that was set before the view was created.
        bitmap?.let { binding.cropView.setBitmap(it) }
        binding.applyButton.setOnClickListener {
            // croppedBitmap is null while no image has been laid out, and then Apply does nothing.
            // The listener is read at click time, so one set after the view exists still gets the
            // result.
            binding.cropView.croppedBitmap()?.let { onApplyListener?.invoke(CropResult(it)) }
        }
        binding.cancelButton.setOnClickListener { onCancelListener?.invoke() }
        return binding.root
    }

    companion object {
        /**
         * Bundle key under which newInstance stores the CropRequest and onCreateView reads it
         * back.
         */
        private const val KEY_BUNDLE_CROP_REQUEST = "KEY_BUNDLE_CROP_REQUEST"

        fun newInstance(cropRequest: CropRequest) = ImageCropFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_BUNDLE_CROP_REQUEST, cropRequest) }
        }
    }
}
