package com.bramerel.puzzle.edit.util;

import android.app.Activity;

import java.util.List;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

/**
 * Asks for permissions and calls back once all of them are granted.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * Requests through XXPermissions. The callback runs only when every listed permission is
     * granted, so a partial grant runs nothing.
     */
    public static void request(Activity activity, PermissionCallback callback, String... permissions) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> grantedList, boolean allGranted) {
                if (allGranted) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(List<String> deniedList, boolean never) {
                // a denial has no callback: the action simply does not run
            }
        });
    }
}
