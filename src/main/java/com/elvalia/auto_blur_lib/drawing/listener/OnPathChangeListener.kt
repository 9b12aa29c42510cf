package com.elvalia.auto_blur_lib.drawing.listener

/** What the mask editor's history allows now: undo and redo. */
interface OnPathChangeListener {
    fun onUndoEnabled()

    fun onUndoDisabled()

    fun onRedoEnabled()

    fun onRedoDisabled()
}
