package com.bramerel.puzzle.edit.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares a picture file with other apps.
 */
public final class ImageShare {
    private ImageShare() {
    }

    /**
     * Offers the picture at path to the apps that take ACTION_SEND images, through the app's
     * FileProvider (authority: package name + ".fileprovider").
     */
    public static void share(Context context, String path) {
        // The authority has to match the provider in the manifest, and path has to lie in one of
        // its configured folders, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without a storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A chooser is shown every time, even when the user has a default app for sharing.
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
}
