/*
 * Turns a home page template feature into feature widget states, then streams loaded content into
 * each widget. loadInitialState resolves each item's media and text into a FeatureState, drops
 * items that fail to resolve, and wraps each remaining state in a FeatureWidget with a fresh id.
 * loadWidgetContent sends a widget's state to the loader for its kind and re-emits the widget with
 * each updated state. The same WidgetIdGenerator supplies ids for both widgets and their feature
 * states.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.features

import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateFeature
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.loader.FeatureStateAnimatedImageContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.loader.FeatureStateBeforeAfterImageContentLoader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.loader.FeatureStateStaticImageContentLoader
import widgetstate.MediaStateResolver
import widgetstate.TextStateResolver
import widgetstate.WidgetIdGenerator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class FeatureStateLoader(
    private val widgetIDGenerator: WidgetIdGenerator,
    private val animatedImageLoader: FeatureStateAnimatedImageContentLoader,
    private val staticImageLoader: FeatureStateStaticImageContentLoader,
    private val beforeAfterImageContentLoader: FeatureStateBeforeAfterImageContentLoader,
    private val mediaStateResolver: MediaStateResolver,
    private val textStateResolver: TextStateResolver
) {

    /**
     * All items are mapped to states before any widget id is generated. With three items where one
     * fails to resolve, the result holds two widgets, both starting selected, and an empty item
     * list gives an empty list.
     */
    suspend fun loadInitialState(
        feature: HomePageTemplateFeature
    ): List<WidgetState.FeatureWidget> =
        feature.items.mapNotNull { item -> item.map() }.map { state ->
            WidgetState.FeatureWidget(
                id = widgetIDGenerator.generateId(),
                isSelected = true,
                featureState = state
            )
        }

    /**
     * Every emission from the chosen loader yields a copy of the same widget, keeping its id, with
     * the new state and isSelected taken from that state's enabled flag.
     */
    suspend fun loadWidgetContent(
        widget: WidgetState.FeatureWidget
    ): Flow<WidgetState.FeatureWidget> {

        // The state's kind picks exactly one of the three loaders.
        return when (val state = widget.featureState) {
            is FeatureState.AnimatedImage ->
                animatedImageLoader.loadContent(widgetState = state)

            is FeatureState.StaticImage ->
                staticImageLoader.loadContent(widgetState = state)

            is FeatureState.BeforeAfterImage ->
                beforeAfterImageContentLoader.loadContent(widgetState = state)
        }.map { newState ->
            widget.copy(
                isSelected = newState.enabled,
                featureState = newState
            )
        }
    }

    /**
     * Maps feature item to feature view state.
     *
     * @return feature view state (internal representation of feature of home page template)
     * */
    private suspend fun HomePageTemplateFeature.Item.map(): FeatureState? {

        // Each branch resolves in order and stops at the first null, so later resolvers are not
        // called and mapNotNull leaves the item out.
        if (this is HomePageTemplateFeature.Item.AnimatedImage) {
            val previewMedia = mediaStateResolver.resolve(previewUrl) ?: return null
            val animatedMedia = mediaStateResolver.resolve(animatedUrl) ?: return null
            val resolvedText = textStateResolver.resolve(text) ?: return null
            return FeatureState.AnimatedImageState(
                id = widgetIDGenerator.generateId(),
                title = title,
                isVisible = true,
                badge = badge.mapBadge(),
                previewMedia = previewMedia,
                animatedMedia = animatedMedia,
                text = resolvedText
            )
        }

        if (this is HomePageTemplateFeature.Item.StaticImage) {
            val previewMedia = mediaStateResolver.resolve(previewUrl) ?: return null
            val imageMedia = mediaStateResolver.resolve(imageUrl) ?: return null
            val resolvedText = textStateResolver.resolve(text) ?: return null
            return FeatureState.StaticImageState(
                id = widgetIDGenerator.generateId(),
                title = title,
                isVisible = true,
                badge = badge.mapBadge(),
                previewMedia = previewMedia,
                imageMedia = imageMedia,
                text = resolvedText
            )
        }

        // This kind needs three resolved media and also passes the item's animationType through
        // unchanged.
        if (this is HomePageTemplateFeature.Item.BeforeAfterImage) {
            val previewMedia = mediaStateResolver.resolve(previewUrl) ?: return null
            val beforeMedia = mediaStateResolver.resolve(beforeImageUrl) ?: return null
            val afterMedia = mediaStateResolver.resolve(afterImageUrl) ?: return null
            val resolvedText = textStateResolver.resolve(text) ?: return null
            return FeatureState.BeforeAfterImageState(
                id = widgetIDGenerator.generateId(),
                title = title,
                isVisible = true,
                badge = badge.mapBadge(),
                previewMedia = previewMedia,
                beforeMedia = beforeMedia,
                afterMedia = afterMedia,
                text = resolvedText,
                animationType = animationType
            )
        }

        // Only an item subtype that none of the checks match reaches this line, and the exception
        // propagates out of loadInitialState instead of the item being skipped.
        throw NoWhenBranchMatchedException()
    }

    /**
     * Maps [HomePageTemplateFeature.Badge] to [FeatureState.Badge].
     *
     * @return [FeatureState.Badge]
     */
    private suspend fun HomePageTemplateFeature.Badge?.mapBadge(): FeatureState.Badge? {

        // A missing badge gives a null state badge; otherwise the fields are copied, with
        // backgroundColor stored as textBackground.
        if (this == null) {
            return null
        }

        return FeatureState.Badge(
            text = text,
            textBackground = backgroundColor,
            textColor = textColor
        )
    }
}
