package com.editor.autoblur.ui.blur.controller.background.model

import com.photoapp.blur.ui.editor.background.data.load.BackgroundLoadResult

/** The loading of the chosen background: its progress (0 to 100) and its load result (null when it failed). */
class BackgroundProgressViewState(val progress: Int, val loadResult: BackgroundLoadResult?)
