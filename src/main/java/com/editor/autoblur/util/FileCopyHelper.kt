package com.editor.autoblur.util

import android.app.Application
import android.os.Environment
import com.elvalia.photo_background_changer.R
import io.reactivex.Single
import java.io.File

/** Copies a saved image into the gallery's folder of the app (Pictures/<app name>). */
class FileCopyHelper(private val application: Application) {

    /** The copy of the file at [path]. */
    fun copyFile(path: String): Single<File> = Single.fromCallable {
        val folder = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            application.getString(R.string.app_name)
        )
        folder.mkdirs()
        val source = File(path)
        source.copyTo(File(folder, source.name), overwrite = true)
    }
}
