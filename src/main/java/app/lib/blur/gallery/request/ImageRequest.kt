package app.lib.blur.gallery.request

import android.net.Uri

/** Where a picked image is: a gallery uri, a file path, or a remote (content) uri. */
class ImageRequest(
    val galleryPhotoUri: Uri? = null,
    val photoPath: String? = null,
    val remotePhotoUri: Uri? = null
)
