package com.elvalia.dialogslib.rewarded

/** Implemented by the fragment that shows the rewarded dialog. */
interface RewardedDialogListener {
    fun onWatchRequested()

    fun onProRequested()
}
