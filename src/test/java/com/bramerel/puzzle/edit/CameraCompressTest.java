/*
 * Robolectric tests for the camera screen and the compress screen. They drive the screens through
 * view clicks, then check the editor intent or the files the compress screen reports to the media
 * scanner. Shared helpers come from TestSupport. Local helpers pick pictures, run a conversion,
 * build reference JPEG bytes and read the text of the showing tip dialog.
 */
package com.bramerel.puzzle.edit;

import static com.bramerel.puzzle.edit.TestSupport.app;
import static com.bramerel.puzzle.edit.TestSupport.decode;
import static com.bramerel.puzzle.edit.TestSupport.idle;
import static com.bramerel.puzzle.edit.TestSupport.picture;
import static com.bramerel.puzzle.edit.TestSupport.start;
import static com.bramerel.puzzle.edit.TestSupport.waitStarted;
import static com.bramerel.puzzle.edit.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramerel.puzzle.edit.activity.CameraActivity;
import com.bramerel.puzzle.edit.activity.CompressActivity;
import com.bramerel.puzzle.edit.activity.PsActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import photo.puzzle.sauce.R;

@RunWith(RobolectricTestRunner.class)
public class CameraCompressTest {

    /**
     * Runs before each test, so both screens find camera and storage permission already granted
     * and never stop to ask.
     */
    @Before
    public void grant() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @Test
    public void cameraTakesAPhotoWithTheFrontLensForTheEditor() throws Exception {
        CameraActivity camera = start(CameraActivity.class, new Intent(app(), CameraActivity.class));
        FrameLayout preview = camera.findViewById(R.id.fl_camera);
        // The preview is added and laid out asynchronously; the photo size is compared against it
        // later, so it must have real dimensions first.
        waitUntil(() -> preview.getChildCount() == 1 && preview.getChildAt(0).getHeight() > 0);
        View flash = camera.findViewById(R.id.qib_flash);
        flash.performClick();
        assertTrue(flash.isSelected());
        // switching the lens turns the flash off
        camera.findViewById(R.id.qib_switch_camera).performClick();
        assertFalse(flash.isSelected());

        camera.findViewById(R.id.qib_take_photo).performClick();
        // The photo is taken asynchronously; waitStarted blocks until the camera screen launches
        // the next activity.
        Intent editor = waitStarted();
        assertEquals(PsActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(camera.isFinishing());
        Bitmap photo = decode(editor.getStringExtra("Picture"));
        // The saved photo matches the preview view's size exactly.
        assertEquals(preview.getChildAt(0).getWidth(), photo.getWidth());
        assertEquals(preview.getChildAt(0).getHeight(), photo.getHeight());
        // the front lens' scene is warm at the top, the back lens' sky is blue
        int top = photo.getPixel(photo.getWidth() / 2, 0);
        assertTrue(Integer.toHexString(top), Color.red(top) > Color.blue(top));
    }

    @Test
    public void compressWritesPickedPicturesAtTheEnteredSizeAsWebp() throws Exception {
        CompressActivity screen = start(CompressActivity.class, new Intent(app(), CompressActivity.class));
        // One picture is landscape (200x100) and one is square, so the fixed 50x40 output below
        // shows that size mode ignores the aspect ratio.
        pick(screen, picture(200, 100), picture(120, 120));
        assertEquals("已选择2张图片", ((TextView) screen.findViewById(R.id.tv_picker_size)).getText().toString());
        // the list shows each picture's size with its unit, then width*height (the picker here sends no bounds)
        View item = ((ViewGroup) screen.findViewById(R.id.recycler_picture)).getChildAt(0);
        // Matches digits, an optional K, then B, a full-width comma and "0*0", since no dimensions
        // arrive with the picked items.
        assertTrue(((TextView) item.findViewById(R.id.tv_item2)).getText().toString().matches("\\d+K?B，0\\*0"));
        screen.findViewById(R.id.rb_type2).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_type2).getVisibility());
        ((EditText) screen.findViewById(R.id.et_width)).setText("50");
        ((EditText) screen.findViewById(R.id.et_height)).setText("40");
        screen.findViewById(R.id.ll_format).performClick();
        ListView formats = findList(shadowOf(app()).getLatestPopupWindow().getContentView());
        // Position 2 in the format popup is webp; the ListView is found by walking the popup's
        // content.
        formats.performItemClick(formats.getChildAt(2), 2, 2);
        assertEquals("webp", ((TextView) screen.findViewById(R.id.tv_format)).getText().toString());

        List<File> out = convert(screen);
        assertEquals(2, out.size());
        for (File file : out) {
            assertTrue(file.getName(), file.getName().endsWith(".webp"));
            byte[] head = Files.readAllBytes(file.toPath());
            // A WebP file is a RIFF container whose bytes 8 to 11 spell "WEBP".
            assertEquals("WEBP", new String(head, 8, 4, "US-ASCII"));
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), size);
            // Both sources, 200x100 and 120x120, come out exactly 50x40.
            assertEquals(50, size.outWidth);
            assertEquals(40, size.outHeight);
        }
    }

    @Test
    public void compressQualityModeKeepsTheSizeAndProportionModeScalesAtQuality90() throws Exception {
        // The source is decoded once here and used to build the expected bytes for both modes.
        String path = picture(200, 100);
        Bitmap source = BitmapFactory.decodeFile(path);

        // nothing picked, or no width in size mode: a tip, and nothing is written
        CompressActivity screen = start(CompressActivity.class, new Intent(app(), CompressActivity.class));
        screen.findViewById(R.id.tv_start).performClick();
        assertEquals("请选择图片", tip());
        pick(screen, path);
        screen.findViewById(R.id.rb_type2).performClick();
        screen.findViewById(R.id.tv_start).performClick();
        assertEquals("请输入压缩宽", tip());
        // A failed check only shows a tip; the screen stays open.
        assertFalse(screen.isFinishing());
        // the second tip replaced the first, and a second later neither shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        // quality mode: the slider plus 10 is the JPEG quality, the size stays
        screen.findViewById(R.id.rb_type1).performClick();
        ((SeekBar) screen.findViewById(R.id.sb_quality)).setProgress(30);
        assertEquals("40", ((TextView) screen.findViewById(R.id.tv_quality)).getText().toString());
        List<File> out = convert(screen);
        assertEquals(1, out.size());
        assertTrue(out.get(0).getName().endsWith(".jpg"));
        // Byte-for-byte equality means quality mode compresses the unscaled decoded source at the
        // slider value plus 10, here 30 + 10 = 40.
        assertArrayEquals(jpeg(source, 40), Files.readAllBytes(out.get(0).toPath()));

        // proportion mode: the slider plus 10 is the percentage of each side, at quality 90
        ShadowMediaScannerConnection.reset();
        screen = start(CompressActivity.class, new Intent(app(), CompressActivity.class));
        pick(screen, path);
        screen.findViewById(R.id.rb_type3).performClick();
        ((SeekBar) screen.findViewById(R.id.sb_proportion)).setProgress(40);
        assertEquals("50%", ((TextView) screen.findViewById(R.id.tv_proportion)).getText().toString());
        out = convert(screen);
        // Slider 40 gives 50%, so 200x100 becomes 100x50 with filtering, and is then compressed at
        // quality 90.
        assertArrayEquals(jpeg(Bitmap.createScaledBitmap(source, 100, 50, true), 90), Files.readAllBytes(out.get(0).toPath()));
    }

    /**
     * Opens the screen's picker first, then hands the paths back through TestSupport.
     */
    private static void pick(Activity screen, String... paths) {
        screen.findViewById(R.id.ll_picker).performClick();
        TestSupport.pick(screen, paths);
    }

    /** Starts the conversion and returns the files it told the gallery about, once the screen closes. */
    private static List<File> convert(Activity screen) throws InterruptedException {
        screen.findViewById(R.id.tv_start).performClick();
        // The screen finishes only after it has written every output, so finishing marks the point
        // where the scanner paths are complete.
        waitUntil(screen::isFinishing);
        List<File> files = new ArrayList<>();
        // Every path reported to the scanner must exist as a regular file.
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
            assertTrue(path, new File(path).isFile());
            files.add(new File(path));
        }
        return files;
    }

    /**
     * Produces the exact bytes the screen should write, using the same Bitmap.compress call with
     * the given quality.
     */
    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /** The text of the tip dialog showing now. */
    private static String tip() {
        // The latest dialog must be showing; a dismissed tip fails here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Concatenates every TextView's text in the dialog, so an exact match also shows the tip
        // has no other text.
        return texts(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first: a TextView returns its own text, a ViewGroup joins its children in order, and
     * any other view adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /**
     * Depth-first search returning the first ListView found, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
