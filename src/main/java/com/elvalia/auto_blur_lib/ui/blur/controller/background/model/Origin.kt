/*
 * Records where a background came from: NONE, ASSET or REMOTE.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.model;

enum class Origin {
    NONE, ASSET,
    REMOTE
}
