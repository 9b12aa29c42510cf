package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper;

import g.k.s;
import g.l.a;

import java.util.Comparator;
import java.util.List;

// Orders background items by the position of their id in the lookup list.
public final class BackgroundIdComparator<T> implements Comparator<BackgroundItem> {
    public final List<String> backgroundIdLookup;

    public BackgroundIdComparator(List<String> list) {
        this.backgroundIdLookup = list;
    }

    /**
     * The lookup list is held by reference, so changing it after construction changes the
     * ordering.
     */
    @Override
    public final int compare(BackgroundItem backgroundItem, BackgroundItem otherBackgroundItem) {
        Integer index = s.D(this.backgroundIdLookup, backgroundItem.getBackgroundId());
        Integer otherIndex = s.D(this.backgroundIdLookup, otherBackgroundItem.getBackgroundId());
        return a.a(index, otherIndex);
    }
}
