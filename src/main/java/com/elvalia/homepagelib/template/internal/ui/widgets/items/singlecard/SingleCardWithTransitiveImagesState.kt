package com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard

import com.elvalia.homepagelib.template.internal.ui.common.MediaState
import com.elvalia.homepagelib.template.internal.ui.common.ResolvedText

/**
 * State model for a single card item with placeholder, background and foreground media.
 *
 * @param textColor Card items text color
 * @param textTitle Title text that displays on Card item
 * @param textSubtitle Caption text that displays on Card item
 */
data class SingleCardWithTransitiveImagesState(
    val deeplink: String,
    val textColor: Int,
    val textSizeTitle: Int,
    val textSizeSubtitle: Int,
    val textTitle: ResolvedText,
    val textSubtitle: ResolvedText,
    val foregroundMediaStates: List<MediaState>,
    val backgroundMediaState: MediaState,
    val placeholderMediaState: MediaState,
    val enableBadge: Boolean
)
