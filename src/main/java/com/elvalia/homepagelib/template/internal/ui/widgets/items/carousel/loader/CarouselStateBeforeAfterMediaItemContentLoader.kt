/*
 * Turns a before/after carousel item into a flow of filled-in copies: first the item as given,
 * then with its placeholder file downloaded, then with both comparison files downloaded, skipping
 * each step whose media is not MediaState.File.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState
import resolver.MediaState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class CarouselStateBeforeAfterMediaItemContentLoader(
    private val fileDownloader: FileDownloader
) {

    /**
     * Load the underlying item content.
     */
    @Suppress("DuplicatedCode")
    suspend fun loadItem(item: CarouselState.CarouselItem.BeforeAfterMedia): Flow<CarouselState.CarouselItem.BeforeAfterMedia> = flow {
        // Later copies build on copyItem rather than item, so the placeholder file set earlier
        // stays in the final emission.
        var copyItem = item

        /**
         * At first emit processing item.
         */
        emit(copyItem)

        if (item.placeholderMediaState is MediaState.File) {
            val file = fileDownloader.download(
                item.placeholderMediaState.url,
            )
            val updatedMediaState = item.placeholderMediaState.copy(file = file)
            copyItem = copyItem.copy(placeholderMediaState = updatedMediaState)

            // emit file media update
            emit(copyItem)
        }

        // Both sides must be File. If only one is, neither is downloaded and no last emission
        // happens. The downloads run one after another.
        if (item.mediaStateBefore is MediaState.File && item.mediaStateAfter is MediaState.File) {
            val fileBefore = fileDownloader.download(
                item.mediaStateBefore.url,
            )
            val fileAfter = fileDownloader.download(
                item.mediaStateAfter.url,
            )

            val updatedMediaStateBefore = item.mediaStateBefore.copy(file = fileBefore)
            val updatedMediaStateAfter = item.mediaStateAfter.copy(file = fileAfter)

            copyItem = copyItem.copy(
                mediaStateAfter = updatedMediaStateAfter,
                mediaStateBefore = updatedMediaStateBefore
            )

            // emit file media update
            emit(copyItem)
        }
    }
}
