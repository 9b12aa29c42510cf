/*
 * The two stages of bitmap creation: it has begun, or it has finished.
 */
package com.elvalia.auto_background.viewModels;

public enum BitmapCreationStatus {
    STARTED,
    DONE
}
