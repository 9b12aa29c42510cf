/*
 * Keeps one permanently-denied flag in a private SharedPreferences file so it survives restarts,
 * written by setPermanentlyDenied and read by isPermanentlyDenied.
 */
package com.elvalia.gallerylib.ui.common.preferences

import android.content.Context
import android.content.SharedPreferences

class GalleryLibPermissionPreferences(appContext: Context) {

    private val context = appContext

    /**
     * The file is opened on first use, not at construction.
     */
    private val permissionPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(
            "gallery_lib_permission",
            Context.MODE_PRIVATE
        )
    }

    fun setPermanentlyDenied(permanentlyDenied: Boolean) {
        // apply() returns before the disk write finishes, but an immediate read already sees the
        // new value.
        permissionPreferences.edit()
            .putBoolean("permanently_denied", permanentlyDenied)
            .apply()
    }

    fun isPermanentlyDenied(): Boolean {
        // Returns false until the flag has been written.
        return permissionPreferences.getBoolean("permanently_denied", false)
    }
}
