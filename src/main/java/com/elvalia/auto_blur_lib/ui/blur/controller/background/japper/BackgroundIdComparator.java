/*
 * Comparator that sorts a category's background items into the order given by a list of ids.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;
import java.util.List;

// Orders background items by the position of their id in the lookup list.
public final class BackgroundIdComparator<T> implements Comparator<BackgroundItem> {
    public final List<String> backgroundIdLookup;

    public BackgroundIdComparator(List<String> backgroundIdLookup) {
        this.backgroundIdLookup = backgroundIdLookup;
    }

    @Override
    public final int compare(BackgroundItem backgroundItem, BackgroundItem otherBackgroundItem) {
        // indexOf returns -1 for an id not in the list, so unlisted items sort ahead of listed
        // ones. Each comparison scans the list linearly.
        Integer index = CollectionsKt.indexOf(this.backgroundIdLookup, backgroundItem.getBackgroundId());
        Integer otherIndex = CollectionsKt.indexOf(this.backgroundIdLookup, otherBackgroundItem.getBackgroundId());
        // Equal indexes give 0, which leaves such items in their incoming order under a stable
        // sort.
        return ComparisonsKt.compareValues(index, otherIndex);
    }
}
