/*
 * Lists six button background styles, each tied to a drawable resource that getBackgroundRes
 * returns.
 */
package com.elvalia.homepagelib;

import com.elvalia.homepagelib.R;

public enum ButtonBackground {

    GREEN(R.drawable.bg_green),
    ORANGE(R.drawable.bg_orange),
    PING(R.drawable.bg_pink),
    PURPLE(R.drawable.bg_purple),
    BLUE(R.drawable.bg_blue),
    BLACK(R.drawable.bg_black);

    private final int backgroundRes;

    public static final ButtonBackground[] getAll() {
        // Builds a new array in declaration order on each call, so a caller may change it without
        // affecting other calls.
        ButtonBackground[] backgrounds = new ButtonBackground[6];
        backgrounds[0] = GREEN;
        backgrounds[1] = ORANGE;
        backgrounds[2] = PING;
        backgrounds[3] = PURPLE;
        backgrounds[4] = BLUE;
        backgrounds[5] = BLACK;
        return backgrounds;
    }

    private ButtonBackground(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public final int getBackgroundRes() {
        return backgroundRes;
    }
}
