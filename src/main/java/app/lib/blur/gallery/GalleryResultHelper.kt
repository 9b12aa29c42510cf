package app.lib.blur.gallery

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.provider.MediaStore
import com.elvalia.auto_blur_lib.gallery.models.ImageViewState
import com.elvalia.auto_blur_lib.gallery.models.MyPhotoViewState
import com.elvalia.auto_blur_lib.gallery.models.RawImageType

/** Turns the gallery picker's answer into what the menu keeps of the picked image. */
object GalleryResultHelper {

    /** [onResult] gets the picked image with its orientation as the media store knows it (0 when it doesn't); nothing when no image was picked. */
    fun getResult(activity: Activity, data: Intent?, onResult: (ImageViewState) -> Unit) {
        val uri = data?.data ?: return
        var orientation = 0
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            activity.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.ORIENTATION), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) orientation = it.getInt(0)
            }
        }
        onResult(MyPhotoViewState(RawImageType.GALLERY, uri, orientation))
    }
}
