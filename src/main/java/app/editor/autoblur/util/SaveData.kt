package app.editor.autoblur.util

import java.io.File

/** An image of the menu to copy to the gallery, by its file's name. */
class ReadyToSaveBitmapData(val id: Int, val fileName: String?)

/** The gallery's copy of that image. */
class SavedBitmapData(val id: Int, val fileName: String?, val file: File)
