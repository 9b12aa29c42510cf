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

    /**
     * Returns a new array on every call, so callers can modify it without affecting other callers.
     */
    public static final ButtonBackground[] getAll() {
        ButtonBackground[] it = new ButtonBackground[6];
        it[0] = GREEN;
        it[1] = ORANGE;
        it[2] = PING;
        it[3] = PURPLE;
        it[4] = BLUE;
        it[5] = BLACK;
        return it;
    }

    private ButtonBackground(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public final int getBackgroundRes() {
        return backgroundRes;
    }
}
