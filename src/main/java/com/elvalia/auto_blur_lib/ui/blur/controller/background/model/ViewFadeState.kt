/*
 * A two-value state that tells whether a view is faded in or out.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.model;

enum class ViewFadeState {
    FADED_IN, FADED_OUT
}
