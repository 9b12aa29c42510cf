/*
 * Defines two plain constants, BACKGROUND and MOTION, without fields.
 */
package com.elvalia.auto_blur_lib.view.background.gesture;

public enum OnBoardType {

    BACKGROUND(),
    MOTION()

}
