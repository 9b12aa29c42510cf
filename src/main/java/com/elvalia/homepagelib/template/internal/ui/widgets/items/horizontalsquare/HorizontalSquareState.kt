/*
 * Holds the immutable data for a row of square tiles: a list of items, where each item is one of
 * three sealed variants. All variants share an id, a deeplink, an enabled flag and an Int
 * background color. The two single-image variants carry one media state plus a placeholder. The
 * before/after variant instead carries two media states, a placeholder and an animation type.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.horizontalsquare

import com.elvalia.homepagelib.template.internal.ui.common.animations.BeforeAfterAnimationType
import media.MediaState

data class HorizontalSquareState(
    val items: List<Item>
) {
    /**
     * Code holding a plain Item can read these four shared fields without knowing the variant. A
     * when over the three subclasses needs no else branch because the class is sealed.
     */
    sealed class Item(
        open val id: Int,
        open val deeplink: String,
        open val enabled: Boolean,
        open val itemBackgroundColor: Int
    ) {
        data class StaticImage(
            override val id: Int,
            override val deeplink: String,
            override val enabled: Boolean,
            override val itemBackgroundColor: Int,
            val mediaState: MediaState,
            val placeholderMediaState: MediaState,
        ) : Item(
            id = id,
            deeplink = deeplink,
            enabled = enabled,
            itemBackgroundColor = itemBackgroundColor
        )

        /**
         * Has the same fields as StaticImage, but data class equality checks the class. So a
         * StaticImage and an AnimatedImage with identical values are never equal, and the UI can
         * tell them apart.
         */
        data class AnimatedImage(
            override val id: Int,
            override val deeplink: String,
            override val enabled: Boolean,
            override val itemBackgroundColor: Int,
            val mediaState: MediaState,
            val placeholderMediaState: MediaState,
        ) : Item(
            id = id,
            deeplink = deeplink,
            enabled = enabled,
            itemBackgroundColor = itemBackgroundColor
        )

        /**
         * Has no single mediaState; the two images to compare plus the animation type replace it.
         */
        data class BeforeAfterImage(
            override val id: Int,
            override val deeplink: String,
            override val enabled: Boolean,
            override val itemBackgroundColor: Int,
            val placeholderMediaState: MediaState,
            val mediaStateBefore: MediaState,
            val mediaStateAfter: MediaState,
            val animationType: BeforeAfterAnimationType
        ) : Item(
            id = id,
            deeplink = deeplink,
            enabled = enabled,
            itemBackgroundColor = itemBackgroundColor
        )
    }
}
