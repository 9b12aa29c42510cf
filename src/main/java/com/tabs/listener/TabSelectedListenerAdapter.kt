package com.tabs.listener

import com.google.android.material.tabs.TabLayout

/** A tab listener whose callbacks do nothing, for overriding only the ones needed. */
open class TabSelectedListenerAdapter : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {}

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
