/*
 * Defines three plain constants for success, error and loading states.
 */
package com.elvalia.auto_blur_lib.view.background;

public enum Status {

    SUCCESS(),
    ERROR(),
    LOADING()

}
