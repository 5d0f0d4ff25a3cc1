package com.bramerel.puzzle.edit.util;

import android.app.Activity;

import java.util.List;

import f.c.a.d_2;
import f.c.a.j_2;

/**
 * Asks for permissions and calls back once all of them are granted.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public interface PermissionCallback {
        void onGranted();
    }

    public static void request(Activity activity, PermissionCallback callback, String... permissions) {
        j_2.m(activity).g(permissions).h(new d_2() {
            @Override
            public void a(List<String> grantedList, boolean allGranted) {
                if (allGranted) {
                    callback.onGranted();
                }
            }

            @Override
            public void b(List<String> deniedList, boolean never) {
                // a denial has no callback: the action simply does not run
            }
        });
    }
}
