/*
 * Turns a single card state into a flow of progressively filled-in states as its media files
 * download. The card is emitted unchanged first, then again once a file placeholder has its
 * download result. Background and foreground files are fetched next, one after another, and appear
 * together in the final emission. Each step copies the immutable state, so earlier emissions stay
 * unchanged.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard.loader

import com.elvalia.homepagelib.template.internal.downloader.DownloadResult
import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.common.MediaState
import com.elvalia.homepagelib.template.internal.ui.widgets.items.singlecard.SingleCardWithTransitiveImagesState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class SingleCardStateMultipleImageItemContentLoader(
    private val fileDownloader: FileDownloader
) {
    internal suspend fun loadItem(item: SingleCardWithTransitiveImagesState): Flow<SingleCardWithTransitiveImagesState> {
        return flow {
            emit(item)

            var currentItem = item

            // Load placeholder MediaState
            val placeholderMediaState = currentItem.placeholderMediaState
            // Only File media needs downloading; any other kind of media state passes through
            // untouched.
            if (placeholderMediaState is MediaState.File) {
                val result = fileDownloader.download(placeholderMediaState.url)
                currentItem = currentItem.copy(
                    placeholderMediaState = placeholderMediaState.copy(downloadResult = result)
                )
                // Emitting here lets the placeholder show before the slower background and
                // foreground downloads run.
                emit(currentItem)
            }

            // Load background MediaState
            val backgroundMediaState = currentItem.backgroundMediaState
            // The background result is not emitted on its own; it first appears in the final
            // emission.
            if (backgroundMediaState is MediaState.File) {
                val result = fileDownloader.download(backgroundMediaState.url)
                currentItem = currentItem.copy(
                    backgroundMediaState = backgroundMediaState.copy(downloadResult = result)
                )
            }

            // Load foreground MediaState(s), waiting for each download to finish
            val foregroundMediaStates = currentItem.foregroundMediaStates.toMutableList()
            // Iterating the original list while writing results into the copy by index keeps
            // non-File entries at their positions.
            currentItem.foregroundMediaStates.forEachIndexed { index, mediaState ->
                if (mediaState is MediaState.File) {
                    // The first terminal result is taken, whether Success or Error, so progress
                    // values are skipped and a failed download does not stop the remaining items.
                    val downloadState = fileDownloader.downloadState(mediaState.url)
                        .first { it is DownloadResult.Success || it is DownloadResult.Error }
                    foregroundMediaStates[index] = mediaState.copy(downloadResult = downloadState)
                }
            }
            currentItem = currentItem.copy(
                foregroundMediaStates = foregroundMediaStates
            )

            emit(currentItem)
        }
    }
}
