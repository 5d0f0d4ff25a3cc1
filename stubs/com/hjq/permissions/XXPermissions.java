// Stand-in for XXPermissions (not served by any registry): runtime permission requests over the platform API.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    // ui.BaseActivity waits for this request code when the settings page closes.
    public static final int REQUEST_CODE = 1025;
    private static int requestCount;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Asks the system for the permissions not yet granted and reports the outcome to callback.
     */
    public void request(OnPermissionCallback callback) {
        List<String> ask = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) ask.add(runtimeName(permission));
        }
        if (ask.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        // This stub needs the context to be a ComponentActivity, or the cast throws, whereas
        // XXPermissions looks up the activity behind the context.
        ComponentActivity activity = (ComponentActivity) context;
        final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
        launcher.add(activity.getActivityResultRegistry().register("XXPermissions#" + (++requestCount),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher.get(0).unregister();
                    report(activity, callback);
                }));
        // Special permissions go to the runtime dialog here, so on Android 11 and later all-files
        // access comes back denied, whereas XXPermissions opens its settings page instead.
        launcher.get(0).launch(ask.toArray(new String[0]));
    }

    private void report(Activity activity, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : permissions) {
            if (isPermissionGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, runtimeName(permission));
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        if (!granted.isEmpty()) callback.onGranted(granted, false);
        callback.onDenied(denied, never);
    }

    /**
     * Opens the settings page where the user grants the permissions by hand; the result comes back with
     * REQUEST_CODE.
     */
    public static void startPermissionActivity(Activity activity, String... permissions) {
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !isPermissionGranted(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                && Arrays.asList(permissions).contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * True when every permission is granted.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) return false;
        }
        return true;
    }

    // All-files access is an app-op switch from Android 11 (the permission decides while the op is unset);
    // before that the storage permission stands for it.
    private static boolean isPermissionGranted(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int mode = context.getSystemService(AppOpsManager.class).unsafeCheckOpNoThrow(
                    "android:manage_external_storage", Process.myUid(), context.getPackageName());
            if (mode != AppOpsManager.MODE_DEFAULT) return mode == AppOpsManager.MODE_ALLOWED;
        }
        return ContextCompat.checkSelfPermission(context, runtimeName(permission)) == PackageManager.PERMISSION_GRANTED;
    }

    private static String runtimeName(String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        return permission;
    }
}
