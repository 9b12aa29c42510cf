package com.editor.autoblur.util

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

/** Tells the media store about [file], so that the gallery shows it. */
class MediaScanner(context: Context, file: File) {
    init {
        MediaScannerConnection.scanFile(context.applicationContext, arrayOf(file.absolutePath), null, null)
    }
}
