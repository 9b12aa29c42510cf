package com.editor.autoblur.data

import android.graphics.Bitmap

/** A saved image, ready to be copied to the gallery: the bitmap and its file's path. */
class ReadyToSaveBitmapData(val bitmap: Bitmap?, val path: String?)
