package com.editor.autoblur.util

import android.app.Application
import android.os.Environment
import com.elvalia.photo_background_changer.R
import io.reactivex.Single
import java.io.File

/** Copies a saved image into the gallery's folder of the app (storage root + the `directory` string). */
class FileCopyHelper(private val application: Application) {

    /** The copy of the file at [path]. */
    fun copyFile(path: String): Single<File> = Single.fromCallable {
        val folder = File(Environment.getExternalStorageDirectory().absolutePath + application.getString(R.string.directory))
        folder.mkdirs()
        val source = File(path)
        source.copyTo(File(folder, source.name), overwrite = true)
    }
}
