package com.elvalia.imagefilterlib

/** The file that the filtered image was saved to. */
class FilterDownloadItem(val savedPath: String?)
