package com.editor.dialogs.viewmodel

import androidx.lifecycle.ViewModel
import com.elvalia.adlib.AdNativeDialog

/** The native ad that an activity keeps for its dialogs; none for pro users. */
class NativeAdViewModel : ViewModel() {
    private var nativeDialog: AdNativeDialog? = null

    fun setAdNativeDialog(adNativeDialog: AdNativeDialog) {
        nativeDialog?.destroy()
        nativeDialog = adNativeDialog
    }

    fun adNativeDialog(): AdNativeDialog? = nativeDialog

    fun clearAd() {
        nativeDialog?.destroy()
        nativeDialog = null
    }

    override fun onCleared() {
        clearAd()
    }
}
