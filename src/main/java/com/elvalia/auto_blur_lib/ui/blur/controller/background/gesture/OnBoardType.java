/*
 * Two onboarding kinds, background and motion, with no other behaviour.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.gesture;

public enum OnBoardType {
    BACKGROUND,
    MOTION
}
