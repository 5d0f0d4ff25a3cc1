/*
 * Reads sizes from the display metrics of the given context's resources; pxToDp turns pixels into
 * dp by dividing by the density factor.
 */
package com.bramerel.puzzle.edit.base;

import android.content.Context;

/**
 * Screen size in pixels and dp.
 */
public final class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return pxToDp(context, getScreenWidth(context));
    }

    /**
     * For example, 1080 px at density 3.0 gives 360 dp.
     */
    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
