package com.editor.common.ui.seekbar

import android.widget.SeekBar

/** A seek-bar listener whose callbacks do nothing, for overriding only the ones needed. */
open class SimpleSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
