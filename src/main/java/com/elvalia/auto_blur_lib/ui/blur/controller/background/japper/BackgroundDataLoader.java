package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper;

import android.content.Context;

import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundDataWrapper;

import d.h.t.b.b_2;
import d.h.t.b.c_2;
import d.h.t.c.a;

import e.a.n;

import g.p.c.f_2;
import g.p.c.i_2;

public final class BackgroundDataLoader {
    private static final String ASSET_PATH = "asset_background_v2.json";
    public static final Companion Companion = new Companion(null);
    private static final String REMOTE_PATH = "https://assets.example/segmentation_background/backgrounds_v2.json";
    private final b_2 jap;
    private final c_2<BackgroundResponse, BackgroundDataWrapper> japBackgroundRequest;

    public static final class Companion {
        private Companion() {
        }

        public Companion(f_2 marker) {
            this();
        }
    }

    /**
     * The context is passed to the mapper, which builds its preferences from it.
     */
    public BackgroundDataLoader(b_2 jap, Context context) {
        i_2.e(jap, "jap");
        i_2.e(context, "appContext");
        this.jap = jap;
        this.japBackgroundRequest = new c_2.a<>(BackgroundResponse.class).a(ASSET_PATH).d(REMOTE_PATH).c(new BackgroundCombineMapper(context)).b();
    }

    /**
     * Every call reuses the same request and therefore the same mapper, whose pro-items flag was
     * read when this loader was built.
     */
    public final n<a<BackgroundDataWrapper>> loadBackgroundData() {
        return this.jap.b(this.japBackgroundRequest);
    }
}
