package com.elvalia.dialogslib.continueediting

/** The other editors that the user can continue to with a saved image. */
enum class EditAction {
    BACKGROUND,
    BLUR,
    CROP
}
