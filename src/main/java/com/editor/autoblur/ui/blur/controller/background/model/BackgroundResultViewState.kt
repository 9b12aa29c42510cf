package com.editor.autoblur.ui.blur.controller.background.model

import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.BackgroundItemViewState

/** A chosen background that has loaded: its item, with its completed load result. */
class BackgroundResultViewState(val backgroundState: BackgroundItemViewState)
