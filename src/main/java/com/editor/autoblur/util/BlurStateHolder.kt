package com.editor.autoblur.util

import android.graphics.Bitmap
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.BackgroundItemViewState
import com.photoapp.blur.ui.editor.background.data.bitmap.BackgroundBitmapResult
import com.photoapp.blur.ui.editor.background.data.load.BackgroundLoadResult

/**
 * The editor's state while the process lives: the segmented subject, the chosen background, the
 * blur, the selection and which overlay screens are open, so that a recreated editor comes back
 * as it was.
 */
object BlurStateHolder {
    private var segmentedBitmap: Bitmap? = null
    private var originalSegmentedBitmap: Bitmap? = null
    private var backgroundLoadResult: BackgroundLoadResult? = null
    private var savedItemViewState: BackgroundItemViewState? = null
    private var savedBitmapResult: BackgroundBitmapResult? = null
    private var savedSelectedIndex = 0
    private var galleryBackground = false
    private var blurMatrix: FloatArray? = null
    private var blurLevel = 0
    private var filterOpen = false
    private var segmentEditOpen = false
    private var cropOpen = false
    private var shareOpen = false
    private val states = HashMap<String, String>()

    fun segmentedBitmap(): Bitmap? = segmentedBitmap
    fun setSegmentedBitmap(bitmap: Bitmap?) { segmentedBitmap = bitmap }

    /** The subject as segmentation cut it out, before any edit of the mask. */
    fun originalSegmentedBitmap(): Bitmap? = originalSegmentedBitmap
    fun setOriginalSegmentedBitmap(bitmap: Bitmap?) { originalSegmentedBitmap = bitmap }

    fun backgroundLoadResult(): BackgroundLoadResult? = backgroundLoadResult
    fun setBackgroundLoadResult(loadResult: BackgroundLoadResult?) { backgroundLoadResult = loadResult }

    fun savedItemViewState(): BackgroundItemViewState? = savedItemViewState
    fun saveItemViewState(itemViewState: BackgroundItemViewState?) { savedItemViewState = itemViewState }

    fun savedBitmapResult(): BackgroundBitmapResult? = savedBitmapResult
    fun saveBitmapResult(result: BackgroundBitmapResult?) { savedBitmapResult = result }

    fun savedSelectedIndex(): Int = savedSelectedIndex
    fun saveSelectedIndex(index: Int) { savedSelectedIndex = index }

    fun isGalleryBackground(): Boolean = galleryBackground
    fun setGalleryBackground(isGallery: Boolean) { galleryBackground = isGallery }

    fun blurMatrix(): FloatArray? = blurMatrix
    fun setBlurMatrix(matrix: FloatArray) { blurMatrix = matrix }

    fun blurLevel(): Int = blurLevel
    fun setBlurLevel(level: Int) { blurLevel = level }

    fun isFilterOpen(): Boolean = filterOpen
    fun setFilterOpen(open: Boolean) { filterOpen = open }

    fun isSegmentEditOpen(): Boolean = segmentEditOpen
    fun setSegmentEditOpen(open: Boolean) { segmentEditOpen = open }

    fun isCropOpen(): Boolean = cropOpen
    fun setCropOpen(open: Boolean) { cropOpen = open }

    fun isShareOpen(): Boolean = shareOpen
    fun setShareOpen(open: Boolean) { shareOpen = open }

    /** The url of a background to select once the catalogue is loaded; empty for none. */
    fun backgroundUrl(): String = states[KEY_BACKGROUND_URI].orEmpty()

    fun clearState(key: String) {
        states.remove(key)
    }

    private const val KEY_BACKGROUND_URI = "AUTO_BLUR_BACKGROUND_URI"
}
