// Stand-in for TabScrollAttacher (com.github.iammert:TabScrollAttacher), which only JitPack serves: it keeps a
// TabLayout and a RecyclerView in step. Scrolling the list selects the tab of the first visible item's category, and
// selecting a tab scrolls the list to its category's first item. categoryIndexOffsets[i] is where tab i's items start.
package com.iammert.tabscrollattacherlib

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout

class TabScrollAttacher(
    private val tabLayout: TabLayout,
    private val recyclerView: RecyclerView,
    private val categoryIndexOffsets: List<Int>
) {
    private var scrolledByTab = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (scrolledByTab) return
            val first = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
            val tab = categoryIndexOffsets.indexOfLast { it <= first }
            if (tab >= 0 && tab != tabLayout.selectedTabPosition) {
                tabLayout.removeOnTabSelectedListener(tabListener)
                tabLayout.getTabAt(tab)?.select()
                tabLayout.addOnTabSelectedListener(tabListener)
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) scrolledByTab = false
        }
    }

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val offset = categoryIndexOffsets.getOrNull(tab.position) ?: return
            scrolledByTab = true
            (recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(offset, 0)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) = onTabSelected(tab)
    }

    fun attach() {
        recyclerView.addOnScrollListener(scrollListener)
        tabLayout.addOnTabSelectedListener(tabListener)
    }

    fun detach() {
        recyclerView.removeOnScrollListener(scrollListener)
        tabLayout.removeOnTabSelectedListener(tabListener)
    }
}
