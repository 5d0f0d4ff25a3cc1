/*
 * Wraps one named SharedPreferences file opened in private mode, so every get and put goes to the
 * same file; a getter returns the given default when the key is absent.
 */
package com.bramerel.puzzle.edit.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in one named SharedPreferences file.
 */
public class SpUtils {
    private final SharedPreferences preferences;

    public SpUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply() writes to disk in the background, so a read right after a put sees the new value
        // in memory even before the write lands. The same holds for putBoolean.
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
