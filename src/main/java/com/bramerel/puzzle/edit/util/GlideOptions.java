package com.bramerel.puzzle.edit.util;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options for showing the edited pictures.
 */
public final class GlideOptions {
    /**
     * The pictures are local files, so Glide keeps no second copy of them in its disk cache.
     */
    public static final RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);

    /**
     * Only the shared constant is used; no instances are made.
     */
    private GlideOptions() {
    }
}
