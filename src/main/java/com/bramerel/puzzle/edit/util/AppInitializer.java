package com.bramerel.puzzle.edit.util;

import com.bramerel.puzzle.edit.App;

import rxhttp.wrapper.param.RxHttp;

import photo.puzzle.sauce.R;

/**
 * Start-up wiring that App.onCreate runs first.
 */
public final class AppInitializer {
    /**
     * Runs before any request, because requests carry only relative paths.
     */
    public static void init(App app) {
        // The requests name relative paths (api/...); they go to the server of the base URL setting.
        RxHttp.setBaseUrl(app.getString(R.string.server_url));
    }
}
