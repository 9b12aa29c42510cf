package com.elvalia.auto_blur_lib.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.editor.autoblur.data.PermissionResultListener
import com.editor.common.extensions.showToast
import com.elvalia.auto_blur_lib.R
import com.elvalia.gallerylib.ui.common.preferences.GalleryLibPermissionPreferences

/**
 * Asks for permissions: what is granted already goes on at once (onGranted); what the user has
 * refused for good goes to onDenied; anything else is asked and the answer goes to the listener.
 */
class PermissionHelper(private val activity: Activity) {
    private val preferences = GalleryLibPermissionPreferences(activity.applicationContext)

    fun requestPermission(
        activity: Activity,
        permissions: Array<String>,
        requestCode: Int,
        onGranted: () -> Unit,
        onDenied: () -> Unit,
        listener: PermissionResultListener
    ) {
        when {
            permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED } -> onGranted()
            preferences.isPermanentlyDenied() -> onDenied()
            else -> (activity as ComponentActivity).activityResultRegistry
                .register("permissions_$requestCode", ActivityResultContracts.RequestMultiplePermissions()) { results ->
                    if (results.isNotEmpty() && results.values.all { it }) listener.onGranted() else listener.onDenied()
                }
                .launch(permissions)
        }
    }

    /** After a refusal: remembers a refusal for good (no rationale left to show) and tells the user. */
    fun handleDeniedPermission(permission: String) {
        preferences.setPermanentlyDenied(!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
        activity.showToast(R.string.permission_warn_storage)
    }

    companion object {
        /** Reading the user's images. */
        fun requiredPermissions(): Array<String> = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            else -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }
}
