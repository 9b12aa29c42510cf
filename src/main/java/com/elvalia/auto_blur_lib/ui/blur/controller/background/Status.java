/*
 * Three result states: success, error and loading, with no other behaviour.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
