package com.editor.autoblur.ui

/** Whether the editor is busy (loading a picked image or copying to the gallery): touches wait. */
data class MainViewState(val isLoading: Boolean)
