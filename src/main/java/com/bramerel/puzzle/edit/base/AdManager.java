package com.bramerel.puzzle.edit.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Ad switch of the screen it is attached to; MainActivity attaches it and turns it off in ad mode 2.
 */
public final class AdManager {
    /**
     * Created with the class, one for the whole process.
     */
    private static final AdManager instance = new AdManager();
    /**
     * Weak, so the process-wide instance does not keep a finished activity alive.
     */
    private WeakReference<Activity> activity;
    private boolean enabled = true;

    public static AdManager getInstance() {
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
