package com.editor.autoblur.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import com.editor.autoblur.data.SavedBitmap
import com.photoapp.blur.ui.editor.background.data.Resource
import io.reactivex.Single
import java.io.File

/** Saves an edited bitmap as a JPEG file in the app's pictures folder. */
class ImageSaver(private val context: Context) {

    /** The index of the image's background goes into the file's name. */
    fun saveBitmap(bitmap: Bitmap, index: Int): Single<Resource<SavedBitmap>> = Single.fromCallable {
        val folder = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir, "saved")
        folder.mkdirs()
        val file = File(folder, "image_${System.currentTimeMillis()}_$index.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        Resource.success(SavedBitmap(bitmap, file))
    }

    private companion object {
        const val JPEG_QUALITY = 95
    }
}
