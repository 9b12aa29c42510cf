package com.elvalia.homepagelib;

import resources.homepage.drawable.Drawables;

public enum ButtonBackground {

    GREEN(Drawables.bg_green),
    ORANGE(Drawables.bg_orange),
    PING(Drawables.bg_pink),
    PURPLE(Drawables.bg_purple),
    BLUE(Drawables.bg_blue),
    BLACK(Drawables.bg_black);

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
