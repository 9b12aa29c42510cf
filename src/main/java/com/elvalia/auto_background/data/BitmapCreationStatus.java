/*
 * Two-state marker for bitmap creation; getAll builds a fresh array on each call.
 */
package com.elvalia.auto_background.data;

public enum BitmapCreationStatus {
    STARTED, DONE;

    private BitmapCreationStatus() {
    }

    public static final BitmapCreationStatus[] getAll() {
        return new BitmapCreationStatus[]{STARTED, DONE};
    }
}
