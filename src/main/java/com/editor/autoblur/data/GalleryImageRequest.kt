package com.editor.autoblur.data

/** An image file picked from the gallery, to be read at no more than [maxSize] pixels a side. */
class GalleryImageRequest(val path: String, val maxSize: Int)
