package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper

import org.junit.Assert.assertEquals
import org.junit.Test

/** The catalogue follows the remote order of ids; ids that the lookup lacks come first, in their own order. */
class BackgroundOrderingTest {
    @Test
    fun itemsFollowTheLookupAndUnknownIdsComeFirst() {
        val items = listOf("b", "x", "a", "c").map { BackgroundItem(it) }
        val sorted = items.sortedWith(BackgroundIdComparator<BackgroundItem>(listOf("a", "b", "c")))
        assertEquals(listOf("x", "a", "b", "c"), sorted.map { it.backgroundId })
    }

    @Test
    fun categoriesMatchTheirIdAsText() {
        val categories = listOf(3, 1, 2).map { BackgroundCategory(id = it, premium = false) }
        val sorted = categories.sortedWith(CategoryIdComparator<BackgroundCategory>(arrayListOf("2", "3", "1")))
        assertEquals(listOf(2, 3, 1), sorted.map { it.id })
    }
}
