// Stand-in for Anko commons (not served by any registry): starts an activity with the given extras.
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.Pair;

/**
 * Starts the activity with an intent carrying the given extras.
 */
public final class AnkoInternals {
    private AnkoInternals() {
    }

    @SuppressWarnings("unchecked")
    public static void internalStartActivity(Context context, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(context, activity);
        for (Pair<String, ?> param : params) {
            String key = param.getFirst();
            Object value = param.getSecond();
            // Long, Boolean and the like go in as Serializable here, unlike Anko's primitive
            // extras.
            if (value instanceof Integer) {
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value instanceof ArrayList) {
                // the lists handed over hold Parcelable models
                intent.putParcelableArrayListExtra(key, (ArrayList<Parcelable>) value);
            } else if (value == null || value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else {
                throw new IllegalArgumentException("Extra " + key + " has unsupported type " + value.getClass().getName());
            }
        }
        context.startActivity(intent);
    }
}
