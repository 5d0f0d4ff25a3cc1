/*
 * Starts the Pangle ad SDK with this app's id and keeps the user's personalised-ads choice. No
 * state lives in this class: each preference call opens the "ad_settings" store anew through
 * SpUtils.
 */
package com.bramerel.puzzle.edit.base;

import com.bramerel.puzzle.edit.App;
import com.bramerel.puzzle.edit.util.SpUtils;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Pangle (CSJ) ad SDK set-up, and the user's personalised-ads choice stored in SharedPreferences.
 */
public final class AdManager2 {
    private static final String APP_ID = "5000001";
    private static final String PREFS = "ad_settings";
    private static final String KEY_PERSONALIZED = "personalized";

    /**
     * The SDK reports the outcome of start-up through callback.
     */
    public static void init(TTAdSdk.InitCallback callback) {
        TTAdSdk.init(App.getInstance(), new TTAdConfig.Builder().appId(APP_ID).build(), callback);
    }

    public static TTAdManager getAdManager() {
        // Returns the SDK's manager; BaseActivity builds its banner and interstitial loaders from
        // it.
        return TTAdSdk.getAdManager();
    }

    /**
     * On until the user turns it off.
     */
    public static boolean isPersonalizedEnabled() {
        return prefs().getBoolean(KEY_PERSONALIZED, true);
    }

    public static void setPersonalizedEnabled(boolean enabled) {
        prefs().putBoolean(KEY_PERSONALIZED, enabled);
    }

    /**
     * Builds a new SpUtils on each call, on the application from App.getInstance().
     */
    private static SpUtils prefs() {
        return new SpUtils(App.getInstance(), PREFS);
    }
}
