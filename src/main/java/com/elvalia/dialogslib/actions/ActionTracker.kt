package com.elvalia.dialogslib.actions

import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolls an attached list slowly and on its own while started, so that a row of items longer than
 * the screen shows all of them.
 */
class ActionTracker {

    private var recyclerView: RecyclerView? = null
    private var running = false

    private val step = object : Runnable {
        override fun run() {
            val list = recyclerView ?: return
            if (running) {
                list.scrollBy(STEP_PX, 0)
                list.postDelayed(this, FRAME_MILLIS)
            }
        }
    }

    fun attach(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun start() {
        if (!running) {
            running = true
            recyclerView?.postDelayed(step, FRAME_MILLIS)
        }
    }

    fun stop() {
        running = false
        recyclerView?.removeCallbacks(step)
    }

    private companion object {
        const val STEP_PX = 2
        const val FRAME_MILLIS = 32L
    }
}
