/*
 * Builds one Japper request that reads a bundled asset JSON and a remote JSON as
 * BackgroundResponse and merges them with BackgroundCombineMapper. loadBackgroundData hands that
 * request to Japper and returns the resulting observable stream.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper;

import android.content.Context;

import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundDataWrapper;

import com.elvalia.japperlib.Japper;
import com.elvalia.japperlib.JapperRequest;
import com.photoapp.blur.ui.editor.background.data.Resource;

import io.reactivex.Observable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BackgroundDataLoader {
    private static final String ASSET_PATH = "asset_background_v2.json";
    /**
     * Companion holds no members besides its constructors.
     */
    public static final Companion Companion = new Companion(null);
    private static final String REMOTE_PATH = "https://assets.example/segmentation_background/backgrounds_v2.json";
    private final Japper jap;
    private final JapperRequest<BackgroundResponse, BackgroundDataWrapper> japBackgroundRequest;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public BackgroundDataLoader(Japper jap, Context context) {
        Intrinsics.checkNotNullParameter(jap, "jap");
        Intrinsics.checkNotNullParameter(context, "appContext");
        this.jap = jap;
        // Built once per loader, so every load reuses the same mapper and the premium setting it
        // read when this constructor ran.
        this.japBackgroundRequest = new JapperRequest.Builder<BackgroundResponse, BackgroundDataWrapper>(BackgroundResponse.class).assetPath(ASSET_PATH).remoteUrl(REMOTE_PATH).combineMapper(new BackgroundCombineMapper(context)).build();
    }

    public final Observable<Resource<BackgroundDataWrapper>> loadBackgroundData() {
        return this.jap.load(this.japBackgroundRequest);
    }
}
