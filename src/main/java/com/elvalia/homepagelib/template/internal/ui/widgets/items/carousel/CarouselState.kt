/*
 * Holds an immutable description of a carousel: an ordered list of items plus an optional style
 * with pixel sizes. Each item is one of four variants of a sealed class. All variants share an id,
 * a deeplink and an enabled flag, and each carries its own media, texts and colours. Code that
 * branches on the variant with an exhaustive `when` must handle all four.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel

import com.elvalia.homepagelib.template.internal.ui.common.animations.BeforeAfterAnimationType
import resolver.MediaState
import resolver.ResolvedText

/**
 * Items keep the order of the list passed in. The style is nullable, so readers must handle a
 * missing style.
 */
data class CarouselState(
    val items: List<CarouselItem>,
    val style: Style?
) {
    /**
     * Both values are raw pixel counts, not density-independent units.
     */
    data class Style(
        val heightInPixel: Int,
        val indicatorSizeInPixel: Int,
    )

    /**
     * The sealed hierarchy limits the subtypes to those declared here. Subclasses pass their
     * overridden properties back to this constructor, so code holding only the base type can still
     * read id, deeplink and enabled.
     */
    sealed class CarouselItem(
        open val id: Int,
        open val deeplink: String,
        open val enabled: Boolean,
    ) {
        /**
         * This variant has the same fields as AnimatedMedia and CrossPromo. Only the class tells
         * them apart, and data-class equality treats them as unequal even when every value
         * matches.
         */
        data class StaticMedia(
            override val id: Int,
            override val deeplink: String,
            override val enabled: Boolean,
            val mediaState: MediaState,
            val placeholderMediaState: MediaState,
            val title: ResolvedText,
            val subtitle: ResolvedText,
            val ctaText: ResolvedText,
            val titleColor: Int,
            val titleTextSize: Int,
            val subtitleColor: Int,
            val subtitleTextSize: Int,
            val ctaTextColor: Int,
            val ctaTextSize: Int,
            val ctaBackground: Int,
        ) : CarouselItem(id = id, deeplink = deeplink, enabled = enabled)

        /**
         * This variant uses a single mediaState, like StaticMedia.
         */
        data class AnimatedMedia(
            override val id: Int,
            override val deeplink: String,
            override val enabled: Boolean,
            val mediaState: MediaState,
            val placeholderMediaState: MediaState,
            val title: ResolvedText,
            val subtitle: ResolvedText,
            val ctaText: ResolvedText,
            val titleColor: Int,
            val titleTextSize: Int,
            val subtitleColor: Int,
            val subtitleTextSize: Int,
            val ctaTextColor: Int,
            val ctaTextSize: Int,
            val ctaBackground: Int,
        ) : CarouselItem(id = id, deeplink = deeplink, enabled = enabled)

        /**
         * This variant has the same shape as the two media variants above.
         */
        data class CrossPromo(
            override val id: Int,
            override val deeplink: String,
            override val enabled: Boolean,
            val mediaState: MediaState,
            val placeholderMediaState: MediaState,
            val title: ResolvedText,
            val subtitle: ResolvedText,
            val ctaText: ResolvedText,
            val titleColor: Int,
            val titleTextSize: Int,
            val subtitleColor: Int,
            val subtitleTextSize: Int,
            val ctaTextColor: Int,
            val ctaTextSize: Int,
            val ctaBackground: Int,
        ) : CarouselItem(id = id, deeplink = deeplink, enabled = enabled)

        /**
         * Instead of one mediaState, this variant holds a before media and an after media, plus
         * the animation type used between them.
         */
        data class BeforeAfterMedia(
            override val id: Int,
            override val deeplink: String,
            override val enabled: Boolean,
            val placeholderMediaState: MediaState,
            val mediaStateBefore: MediaState,
            val mediaStateAfter: MediaState,
            val animationType: BeforeAfterAnimationType,
            val title: ResolvedText,
            val subtitle: ResolvedText,
            val ctaText: ResolvedText,
            val titleColor: Int,
            val titleTextSize: Int,
            val subtitleColor: Int,
            val subtitleTextSize: Int,
            val ctaTextColor: Int,
            val ctaTextSize: Int,
            val ctaBackground: Int,
        ) : CarouselItem(id = id, deeplink = deeplink, enabled = enabled)
    }
}
