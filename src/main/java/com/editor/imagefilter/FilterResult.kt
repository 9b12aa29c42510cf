package com.editor.imagefilter

import android.graphics.Bitmap
import com.elvalia.imagefilterlib.FilterDownloadItem

/** What the filter screen made: the filtered bitmap, its saved file when the screen works on a file, and the choices. */
class FilterResult(
    val bitmap: Bitmap?,
    val downloadItem: FilterDownloadItem?,
    val error: Throwable?,
    val selection: FilterSelection
)
