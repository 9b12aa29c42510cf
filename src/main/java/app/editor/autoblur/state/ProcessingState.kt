package app.editor.autoblur.state

/** Whether the menu is busy with an image. */
data class ProcessingState(val isProcessing: Boolean)
