package com.bramerel.puzzle.edit.base;

import com.bramerel.puzzle.edit.App;

import java.util.HashMap;
import java.util.Map;

import photo.puzzle.sauce.R;

/**
 * Start-up settings: this build's keys and ad code ids, and the ad switches that LauncherActivity
 * fills from the remote config.
 */
public final class AppConfig {
    /**
     * Umeng app key, used for both the pre-initialisation (App) and the full init (LauncherActivity).
     */
    public static String umengAppKey = "umeng-app-key";
    /**
     * When true, loadBanner and runAfterAd load no ads, and gated actions run at once.
     */
    public static boolean adClosed;
    public static int adMode;
    /**
     * On by default, until the config turns it off.
     */
    public static boolean splashEnabled = true;
    private static String appName;
    /**
     * Per-store values of the last config reply, keyed by the channel names of R.string.channel.
     */
    private static final Map<String, String> storeValues = new HashMap<>();

    /**
     * "1" means this build has no config key of its own, so LauncherActivity asks with the fixed key.
     */
    public static String getConfigKey() {
        return "1";
    }

    public static String getSplashCodeId() {
        return "887000001";
    }

    public static String getBannerCodeId() {
        return "947000002";
    }

    public static String getInterstitialCodeId() {
        return "947000003";
    }

    /**
     * True when the config marks this build's store with "1.1", the same mark that closes ads in
     * LauncherActivity.queryAdConfig.
     */
    public static boolean isAdRestricted() {
        // A store with no value, or a null value, gives null here; equalsIgnoreCase returns false
        // for null, so that counts as not restricted.
        return "1.1".equalsIgnoreCase(storeValues.get(App.getInstance().getString(R.string.channel)));
    }

    public static void setAppName(String name) {
        appName = name;
    }

    /**
     * Replaces the store's earlier value. Null is stored too and reads as not restricted.
     */
    public static void setHuawei(String value) {
        storeValues.put("huawei", value);
    }

    public static void setVivo(String value) {
        storeValues.put("vivo", value);
    }

    public static void setXiaomi(String value) {
        storeValues.put("xiaomi", value);
    }

    public static void setOppo(String value) {
        storeValues.put("oppo", value);
    }

    public static void setThree(String value) {
        storeValues.put("three", value);
    }
}
