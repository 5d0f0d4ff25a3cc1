package com.bramerel.puzzle.edit.base;

/**
 * Ad pacing state: LauncherActivity resets it on a cold start and sets the delay from the config.
 */
public final class AdState {
    /**
     * In System.currentTimeMillis time. 0 means no ad yet, so the first check in runAfterAd finds
     * the delay passed.
     */
    public static long lastAdShowTime;
    public static long lastBackgroundTime;
    /**
     * Least time between two ads, in milliseconds (the config sends minutes).
     */
    public static long adDelayMillis;
    public static boolean isColdStart;
}
