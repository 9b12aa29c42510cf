/*
 * Comparator that sorts categories into the order of a list of category-id strings.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper;

import kotlin.comparisons.ComparisonsKt;

import java.util.ArrayList;
import java.util.Comparator;

// Orders categories by the position of their id in the lookup list.
public final class CategoryIdComparator<T> implements Comparator<BackgroundCategory> {
    public final ArrayList<String> categoryIdLookup;

    public CategoryIdComparator(ArrayList<String> categoryIdLookup) {
        this.categoryIdLookup = categoryIdLookup;
    }

    @Override
    public final int compare(BackgroundCategory backgroundCategory, BackgroundCategory otherBackgroundCategory) {
        // Ids are turned into strings with String.valueOf to match the lookup's string entries,
        // and a null id becomes "null". An id not in the list gets -1 and sorts first.
        return ComparisonsKt.compareValues(Integer.valueOf(this.categoryIdLookup.indexOf(String.valueOf(backgroundCategory.getId()))), Integer.valueOf(this.categoryIdLookup.indexOf(String.valueOf(otherBackgroundCategory.getId()))));
    }
}
