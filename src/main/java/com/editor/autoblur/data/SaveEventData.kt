package com.editor.autoblur.data

import com.elvalia.auto_blur_lib.data.PathType

/** What a save of the editor reports: the background, the filter's choices, the blur level and the kind of edit. */
class SaveEventData(
    val backgroundId: String,
    val filterId: String,
    val adjustmentId: String,
    val effectId: String,
    val blurLevel: String,
    val pathType: PathType
)
