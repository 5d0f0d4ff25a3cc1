// Stand-in for Umeng analytics: records nothing.
package com.umeng.analytics;

public final class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    /**
     * Empty body, so the mode is dropped, unlike Umeng, which applies it.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }
}
