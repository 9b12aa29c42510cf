package com.editor.autoblur.data

import android.graphics.Bitmap
import java.io.File

/** A bitmap and the file it was saved to. */
class SavedBitmap(val bitmap: Bitmap?, val file: File?)
