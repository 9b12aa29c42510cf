/*
 * Defines the state of a single feature item as a sealed hierarchy of three variants: a static
 * image, a before/after image pair, and an animated image. Every variant overrides the parent's
 * id, deeplink, enabled and optional badge, so code can read those fields from any FeatureState
 * without checking which variant it has. The variants differ only in their media fields. Badge is
 * Parcelable and stores its three resource ids as ints, written and read in the same fixed order.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.features

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import com.elvalia.homepagelib.template.internal.ui.common.animations.BeforeAfterAnimationType

import state.MediaState
import state.TextState

/**
 * States for a single [FeatureWidget] item.
 */
sealed class FeatureState(
    open val id: Int,
    open val deeplink: String,
    open val enabled: Boolean,
    open val badge: Badge?,
) {
    /**
     * Allows to show a badge on the feature item.
     *
     * @property text string resource of the text of the badge
     * @property textColor the color of the text used in the badge
     * @property textBackground the color of the background used in the badge
     */
    data class Badge(
        @StringRes val text: Int,
        @ColorRes val textColor: Int,
        @ColorRes val textBackground: Int,
    ) : Parcelable {

        /**
         * Reads text, textColor and textBackground in the order writeToParcel writes them.
         * Changing the order on only one side would swap the resource ids when the badge is
         * restored.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(text)
            parcel.writeInt(textColor)
            parcel.writeInt(textBackground)
        }

        /**
         * Returns 0 because the badge holds only ints and no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR because Android's Parcelable mechanism looks up that static field by name.
         * createFromParcel delegates to the Parcel constructor above.
         */
        companion object CREATOR : Parcelable.Creator<Badge> {
            override fun createFromParcel(parcel: Parcel): Badge {
                return Badge(parcel)
            }

            override fun newArray(size: Int): Array<Badge?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Carries one image in mediaState plus a placeholder and text.
     */
    data class StaticImage(
        override val id: Int,
        override val deeplink: String,
        override val enabled: Boolean,
        override val badge: Badge?,
        val mediaState: MediaState,
        val placeholderMediaState: MediaState,
        val textState: TextState,
    ) : FeatureState(
            id = id,
            deeplink = deeplink,
            enabled = enabled,
            badge = badge
        )

    /**
     * Carries two images, before and after, plus a placeholder. The transition between them is
     * chosen by animationType, and there is no single mediaState.
     */
    data class BeforeAfterImage(
        override val id: Int,
        override val deeplink: String,
        override val enabled: Boolean,
        override val badge: Badge?,
        val placeholderMediaState: MediaState,
        val mediaStateBefore: MediaState,
        val mediaStateAfter: MediaState,
        val textState: TextState,
        val animationType: BeforeAfterAnimationType
    ) : FeatureState(
            id = id,
            deeplink = deeplink,
            enabled = enabled,
            badge = badge
        )

    /**
     * Has the same fields as StaticImage, so only the variant type separates animated media from
     * static media.
     */
    data class AnimatedImage(
        override val id: Int,
        override val deeplink: String,
        override val enabled: Boolean,
        override val badge: Badge?,
        val mediaState: MediaState,
        val placeholderMediaState: MediaState,
        val textState: TextState,
    ) : FeatureState(
            id = id,
            deeplink = deeplink,
            enabled = enabled,
            badge = badge
        )
}
