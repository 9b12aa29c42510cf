/*
 * Callback that does nothing when invoked and holds no state.
 */
package com.elvalia.auto_blur_lib.activity

object AskPermissionForFileCopyCallback : () -> Unit {

    override fun invoke() {
        // no-op
    }

}
