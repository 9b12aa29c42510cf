/*
 * Builds the carousel widget from a home-page template, then keeps it updated as item content
 * arrives. `loadInitialState` turns each template item into a `CarouselItem` through `mapItem`,
 * resolving media URLs and texts. Items that fail to resolve are dropped, and the widget gets an
 * id. `loadWidgetContent` takes that widget and merges one content flow per item into a stream of
 * updated widgets. Call it only with a widget built by `loadInitialState`, because updates find
 * items by the ids assigned there.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel

import com.elvalia.homepagelib.R
import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateCarousel.Item
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader.CarouselStateAdNativeItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader.CarouselStateAnimatedMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader.CarouselStateBeforeAfterMediaItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader.CarouselStateCrossPromoItemContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader.CarouselStateStaticMediaItemContentLoader
import resolver.MediaState
import resolver.MediaStateResolver
import resolver.ResolvedText
import resolver.TextStateResolver
import resolver.WidgetIdGenerator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Holds the id generator, the per-type content loaders and the media and text resolvers, and keeps
 * no mutable state of its own between calls.
 */
internal class CarouselStateLoader(
    private val widgetIDGenerator: WidgetIdGenerator,
    private val staticMediaItemLoader: CarouselStateStaticMediaItemContentLoader,
    private val animatedMediaItemLoader: CarouselStateAnimatedMediaItemContentLoader,
    private val beforeAfterMediaItemLoader: CarouselStateBeforeAfterMediaItemContentLoader,
    private val crossPromoItemContentLoader: CarouselStateCrossPromoItemContentLoader,
    private val adNativeItemLoader: CarouselStateAdNativeItemContentLoader,
    private val mediaStateResolver: MediaStateResolver,
    private val textStateResolver: TextStateResolver
) {

    /**
     * Loads initial widget state from the given [carousel]. Returns `null` if carousel is null,
     * has no items, or all items fail to resolve.
     */
    suspend fun loadInitialState(
        carousel: HomePageTemplate.HomePageTemplateCarousel?
    ): WidgetState.Carousel? {
        // A missing carousel and an empty item list both stop here, before any id is generated or
        // anything is resolved.
        carousel ?: return null

        if (carousel.items.isEmpty()) return null

        // `mapNotNull` drops each item that fails to resolve and keeps the rest in template order.
        // For example, five template items with one failure give four `CarouselItem`s.
        val items = carousel.items.mapNotNull { mapItem(it) }

        // The style may be null, and `CarouselState` then carries a null style.
        val style = loadStyle(carousel.style)

        val initialState = CarouselState(items = items, style = style)

        // This checks the list after mapping, so a non-empty template whose items all fail still
        // yields null instead of an empty carousel.
        return if (initialState.items.isEmpty()) {
            null
        } else {
            // The widget id is generated after every item id, because `mapItem` calls the
            // generator once per item that resolves.
            WidgetState.Carousel(
                id = widgetIDGenerator.generateId(),
                enabled = true,
                state = initialState
            )
        }
    }

    /**
     * Subscribes to content flows of all carousel items within the given [widget] and emits an
     * updated [WidgetState.Carousel] whenever any item's content changes.
     */
    suspend fun loadWidgetContent(widget: WidgetState.Carousel): Flow<WidgetState.Carousel> {
        // Builds one flow per item, in the same order as `widget.state.items`. Each item type is
        // routed to its own loader.
        val flows = widget.state.items.map { item ->
            when (item) {
                is CarouselItem.AnimatedMedia -> animatedMediaItemLoader.loadItem(item)
                is CarouselItem.StaticMedia -> staticMediaItemLoader.loadItem(item)
                is CarouselItem.BeforeAfterMedia -> beforeAfterMediaItemLoader.loadItem(item)
                is CarouselItem.CrossPromo -> crossPromoItemContentLoader.loadItem(item)
            }
        }

        // This mutable copy is captured by the `combine` lambda and shared across all emissions,
        // so an update to one item stays in place when a later emission comes from another item.
        val initialItems = widget.state.items.toMutableList()

        // `combine` emits only after every item flow has emitted at least once. After that it
        // emits again on each new value from any of them, passing the latest value of each flow.
        return combine(flows) { items ->
            items.forEach { item ->
                val index = initialItems.indexOfFirst { initialItem ->
                    initialItem.id == item.id
                }
                // The match is by id, so each item a loader emits must carry the id of an item in
                // the widget's original list.
                initialItems[index] = item
            }

            // Disabled items are left out of the emitted state but stay in `initialItems`. If a
            // later emission re-enables one, it comes back in its original position.
            val enabledItems = initialItems.filter { item -> item.enabled }
            // `copy` keeps the widget id. `enabled` turns false only when every item is disabled.
            // For example, with three items where two are disabled, the widget stays enabled and
            // shows one item; with all three disabled, it is disabled and shows an empty list.
            widget.copy(
                enabled = initialItems.any { item -> item.enabled },
                state = widget.state.copy(items = enabledItems)
            )
        }
    }

    /**
     * Maps the given template [item] to a [CarouselItem], resolving its media URLs and texts into
     * [resolver.MediaState] / [resolver.ResolvedText] instances.
     *
     * Returns `null` if a required media or text fails to resolve.
     */
    private suspend fun mapItem(item: HomePageTemplate.HomePageTemplateCarousel.Item): CarouselItem? {
        // Each branch resolves its values in order and returns at the first failure. A new id is
        // generated only after all resolutions succeed, so a rejected item never uses up an id.
        return when (item) {
            is Item.AnimatedMedia -> {
                // Animated and static media items have the same rules: both media URLs and all
                // three texts must resolve, and any failure drops the item.
                val mediaState = mediaStateResolver.resolve(item.mediaUrl) ?: return null
                val placeholderMediaState =
                    mediaStateResolver.resolve(item.placeholderUrl) ?: return null
                val title = textStateResolver.resolve(item.title) ?: return null
                val subtitle = textStateResolver.resolve(item.subtitle) ?: return null
                val ctaText = textStateResolver.resolve(item.ctaText) ?: return null
                CarouselItem.AnimatedMedia(
                    id = widgetIDGenerator.generateId(),
                    deeplink = item.deeplink,
                    enabled = true,
                    mediaState = mediaState,
                    placeholderMediaState = placeholderMediaState,
                    title = title,
                    subtitle = subtitle,
                    ctaText = ctaText,
                    titleColor = item.titleColor,
                    titleTextSize = item.titleTextSize,
                    subtitleColor = item.subtitleColor,
                    subtitleTextSize = item.subtitleTextSize,
                    ctaTextColor = item.ctaTextColor,
                    ctaTextSize = item.ctaTextSize,
                    ctaBackground = item.ctaBackground
                )
            }

            is Item.StaticMedia -> {
                val mediaState = mediaStateResolver.resolve(item.mediaUrl) ?: return null
                val placeholderMediaState =
                    mediaStateResolver.resolve(item.placeholderUrl) ?: return null
                val title = textStateResolver.resolve(item.title) ?: return null
                val subtitle = textStateResolver.resolve(item.subtitle) ?: return null
                val ctaText = textStateResolver.resolve(item.ctaText) ?: return null
                CarouselItem.StaticMedia(
                    id = widgetIDGenerator.generateId(),
                    deeplink = item.deeplink,
                    enabled = true,
                    mediaState = mediaState,
                    placeholderMediaState = placeholderMediaState,
                    title = title,
                    subtitle = subtitle,
                    ctaText = ctaText,
                    titleColor = item.titleColor,
                    titleTextSize = item.titleTextSize,
                    subtitleColor = item.subtitleColor,
                    subtitleTextSize = item.subtitleTextSize,
                    ctaTextColor = item.ctaTextColor,
                    ctaTextSize = item.ctaTextSize,
                    ctaBackground = item.ctaBackground
                )
            }

            is Item.BeforeAfterMedia -> {
                // Before/after items need the placeholder and both the before and after media. The
                // placeholder is resolved first.
                val placeholderMediaState =
                    mediaStateResolver.resolve(item.placeholderUrl) ?: return null
                val mediaStateBefore = mediaStateResolver.resolve(item.mediaUrlBefore) ?: return null
                val mediaStateAfter = mediaStateResolver.resolve(item.mediaUrlAfter) ?: return null
                val title = textStateResolver.resolve(item.title) ?: return null
                val subtitle = textStateResolver.resolve(item.subtitle) ?: return null
                val ctaText = textStateResolver.resolve(item.ctaText) ?: return null
                CarouselItem.BeforeAfterMedia(
                    id = widgetIDGenerator.generateId(),
                    deeplink = item.deeplink,
                    enabled = true,
                    placeholderMediaState = placeholderMediaState,
                    mediaStateBefore = mediaStateBefore,
                    mediaStateAfter = mediaStateAfter,
                    animationType = item.animationType,
                    title = title,
                    subtitle = subtitle,
                    ctaText = ctaText,
                    titleColor = item.titleColor,
                    titleTextSize = item.titleTextSize,
                    subtitleColor = item.subtitleColor,
                    subtitleTextSize = item.subtitleTextSize,
                    ctaTextColor = item.ctaTextColor,
                    ctaTextSize = item.ctaTextSize,
                    ctaBackground = item.ctaBackground
                )
            }

            is Item.CrossPromo -> {
                val mediaState = mediaStateResolver.resolve(item.mediaUrl) ?: return null
                // Cross-promo is the lenient case. An unresolvable placeholder falls back to the
                // bundled placeholder drawable instead of dropping the item.
                val crossPromoPlaceholderMedia =
                    mediaStateResolver.resolve(item.placeholderUrl) ?: MediaState.Placeholder(
                        placeholder = R.drawable.hpt_media_placeholder
                    )
                // Missing title and subtitle become empty text, so only the main media and the CTA
                // text can reject a cross-promo item.
                val title = textStateResolver.resolve(item.title) ?: ResolvedText.empty()
                val subtitle = textStateResolver.resolve(item.subtitle) ?: ResolvedText.empty()
                // Without CTA text the cross-promo item is dropped, even when its media resolved.
                val ctaText = textStateResolver.resolve(item.ctaText) ?: return null

                CarouselItem.CrossPromo(
                    id = widgetIDGenerator.generateId(),
                    deeplink = item.deeplink,
                    enabled = true,
                    mediaState = mediaState,
                    placeholderMediaState = crossPromoPlaceholderMedia,
                    title = title,
                    subtitle = subtitle,
                    ctaText = ctaText,
                    titleColor = item.titleColor,
                    titleTextSize = item.titleTextSize,
                    subtitleColor = item.subtitleColor,
                    subtitleTextSize = item.subtitleTextSize,
                    ctaTextColor = item.ctaTextColor,
                    ctaTextSize = item.ctaTextSize,
                    ctaBackground = item.ctaBackground
                )
            }
        }
    }

    /**
     * Maps template carousel [style] to [CarouselState.Style]. Returns `null` when [style] is
     * `null`.
     */
    private suspend fun loadStyle(
        style: HomePageTemplate.HomePageTemplateCarousel.Style?
    ): CarouselState.Style? {
        // A present style is copied field by field with the pixel values unchanged. Nothing is
        // suspended or resolved here.
        style ?: return null
        return CarouselState.Style(
            heightInPixel = style.heightInPixel,
            indicatorSizeInPixel = style.indicatorSizeInPixel
        )
    }
}
