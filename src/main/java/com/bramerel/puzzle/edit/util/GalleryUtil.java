package com.bramerel.puzzle.edit.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folders and files of the saved pictures.
 */
public final class GalleryUtil {
    private static final String TAG = "GalleryUtil";
    private static long lastTime;

    private GalleryUtil() {
    }

    /**
     * Makes the folder when it is missing and tells how it went, for the log.
     */
    public static String checkPath(String path) {
        File dir = new File(path);
        // A plain file already at path is not a directory, so mkdirs fails and "cannot be created"
        // is returned.
        if (dir.isDirectory()) {
            return " (exists)";
        }
        return dir.mkdirs() ? " (created)" : " (cannot be created)";
    }

    /**
     * A new name, without extension, on every call: the time in milliseconds, moved on by one when
     * two calls fall in the same millisecond.
     */
    public static synchronized String newFileName() {
        // Example: two calls at 1000 ms give IMG_1000, then IMG_1001. If the clock goes back,
        // names still increase. synchronized keeps two threads from getting the same name.
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return "IMG_" + lastTime;
    }

    /**
     * Copies the file src to dest, making dest's folder when it is missing.
     */
    public static void save(String src, String dest) {
        File destFile = new File(dest);
        checkPath(destFile.getParent());
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destFile)) {
            // Copies in 8 KB chunks; read returns -1 only at the end of the file.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // A failed copy is only logged, and the caller is not told.
            Log.e(TAG, "cannot copy " + src + " to " + dest, e);
        }
    }
}
