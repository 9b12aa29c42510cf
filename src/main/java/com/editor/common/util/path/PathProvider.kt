package com.editor.common.util.path

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException

object PathProvider {
    /**
     * A file path for [uri]: its own path for a file uri, else a copy of its content in the app's
     * cache. Null when the content can't be read.
     */
    fun getSafePath(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path
        }
        return try {
            val file = File(context.cacheDir, "picked_${System.currentTimeMillis()}")
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
            file.absolutePath
        } catch (e: IOException) {
            null
        }
    }
}
