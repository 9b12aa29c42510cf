/*
 * A two-value state that tells whether a view is slid in or out.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.model;

enum class ViewSlideState {
    SLIDED_IN, SLIDED_OUT
}
