package com.bramerel.puzzle.edit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.bramerel.puzzle.edit.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers of the editors: save, rotate, capture, merge, background and compress.
 */
public final class ImageUtils {
    private static final String TAG = "ImageUtils";
    private static final int BLUR_RADIUS = 3;

    private ImageUtils() {
    }

    /**
     * Writes the bitmap as a new PNG file in dir (made when missing) and returns its path, or null
     * when it could not be written. Earlier files are kept, so undo histories can hold their paths.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir) {
        // The name comes from GalleryUtil.newFileName, so two saves in this process never write
        // over each other.
        File file = new File(dir, createFileName());
        // PNG is lossless and ignores the quality value.
        return writeBitmap(bitmap, Bitmap.CompressFormat.PNG, 100, file) ? file.getAbsolutePath() : null;
    }

    /**
     * Saves into the app's picture folder.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap, App.getInstance().getImgPath2());
    }

    /**
     * A fresh file name for a saved picture.
     */
    public static String createFileName() {
        return GalleryUtil.newFileName() + ".png";
    }

    /**
     * Returns a new bitmap turned by degrees clockwise (negative: anticlockwise).
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the result. At 90 degrees width and height swap: 400x300 becomes
        // 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws the view, as it is laid out, into a new bitmap of its size.
     */
    public static Bitmap captureView(View view) {
        // The view has to be laid out first; createBitmap throws when width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Returns a copy of base with overlay drawn over it, stretched to base's size (overlays are
     * captured at the size they are shown, base is the full picture).
     */
    public static Bitmap mergeBitmap(Bitmap base, Bitmap overlay) {
        // A mutable ARGB_8888 copy, because a Canvas draws only on a mutable bitmap. base itself
        // is not changed.
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // A null source rect takes the whole overlay; FILTER_BITMAP_FLAG smooths the stretching.
        canvas.drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Makes a blurred background from the picture: fitted to an eighth of the screen width, then
     * box-blurred across and down. The ImageView showing it scales it back up.
     */
    public static Bitmap createBackground(Context context, Bitmap source) {
        // Example: on a 1080 px wide screen, width is 135. A 4000x3000 picture then gives height
        // 135 * 3000 / 4000 = 101.
        int width = Math.max(1, context.getResources().getDisplayMetrics().widthPixels / 8);
        // Multiplies before dividing, so integer division keeps the aspect ratio. max(1, ...)
        // gives a very wide picture at least one row.
        int height = Math.max(1, width * source.getHeight() / source.getWidth());
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // Rows: height lines of width pixels. Each line starts width apart, and its pixels are
        // next to each other.
        blurLines(pixels, height, width, width, 1);
        // Columns: width lines of height pixels. Each line starts one apart, and its pixels lie
        // width apart. Together the two passes blur like a 7x7 box.
        blurLines(pixels, width, height, 1, width);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Replaces each pixel of each line by the average of its neighbours within BLUR_RADIUS on that
     * line. A line starts at index line * lineStep and its pixels lie pixelStep apart.
     */
    private static void blurLines(int[] pixels, int lines, int length, int lineStep, int pixelStep) {
        // The line is copied first, so every average uses values from before this pass, not pixels
        // already written.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * pixelStep];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is cut at the ends, and n counts the pixels actually summed: 4 at an
                // end, 7 in the middle.
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(length - 1, i + BLUR_RADIUS); k++, n++) {
                    // Unsigned shift for alpha. A signed shift would bring in ones for alpha above
                    // 127 and make the sum negative.
                    a += line[k] >>> 24;
                    r += (line[k] >> 16) & 0xff;
                    g += (line[k] >> 8) & 0xff;
                    b += line[k] & 0xff;
                }
                // Each average is 0-255, so the channels go back in without masking.
                pixels[start + i * pixelStep] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /**
     * Writes the picture at path scaled to width x height, in format, to outPath.
     */
    public static void compressToSize(String path, float width, float height, Bitmap.CompressFormat format, String outPath) {
        Bitmap source = BitmapFactory.decodeFile(path);
        // Sizes are rounded and kept at least 1, because createScaledBitmap rejects 0. Example:
        // 99.6 x 0.3 becomes 100 x 1.
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), true);
        // Quality 100, so the size is the only reduction here.
        writeBitmap(scaled, format, 100, new File(outPath));
    }

    /**
     * Writes the picture at path scaled by scale (1 keeps its size), in format at the given quality
     * (0-100), to outPath.
     */
    public static void compressByQuality(String path, float scale, Bitmap.CompressFormat format, int quality, String outPath) {
        Bitmap source = BitmapFactory.decodeFile(path);
        // Example: 3000x2000 at scale 0.5 gives 1500x1000.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // PNG ignores quality; it takes effect for JPEG and WEBP.
        writeBitmap(Bitmap.createScaledBitmap(source, width, height, true), format, quality, new File(outPath));
    }

    private static boolean writeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
        // The folder is made first, or FileOutputStream fails on a missing parent.
        GalleryUtil.checkPath(file.getParent());
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returns false when the bitmap could not be encoded. try-with-resources
            // closes the stream either way.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            return false;
        }
    }
}
