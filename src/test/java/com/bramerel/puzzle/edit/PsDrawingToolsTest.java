/*
 * Robolectric tests that drive each drawing screen with synthetic touches and clicks, then confirm
 * and decode the picture it hands on. open starts a screen and waits for its image; touch replays
 * a finger path in screen pixels. Graffiti, sticker and text confirm by starting the save screen,
 * read by confirmedPicture. Light and vignette finish with RESULT_OK, read by returnedPicture. The
 * tests with an unreadable file use start instead, and leaveWithoutAPicture does the final check
 * for those and for the nothing-done case.
 */
package com.bramerel.puzzle.edit;

import static com.bramerel.puzzle.edit.TestSupport.app;
import static com.bramerel.puzzle.edit.TestSupport.clickItem;
import static com.bramerel.puzzle.edit.TestSupport.decode;
import static com.bramerel.puzzle.edit.TestSupport.idle;
import static com.bramerel.puzzle.edit.TestSupport.leaveWithoutAPicture;
import static com.bramerel.puzzle.edit.TestSupport.nextStarted;
import static com.bramerel.puzzle.edit.TestSupport.picture;
import static com.bramerel.puzzle.edit.TestSupport.start;
import static com.bramerel.puzzle.edit.TestSupport.unreadable;
import static com.bramerel.puzzle.edit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.puzzle.edit.activity.PsGraffitiActivity;
import com.bramerel.puzzle.edit.activity.PsLightActivity;
import com.bramerel.puzzle.edit.activity.PsSaveActivity;
import com.bramerel.puzzle.edit.activity.PsStickerActivity;
import com.bramerel.puzzle.edit.activity.PsTxtActivity;
import com.bramerel.puzzle.edit.activity.PsVignetteActivity;
import com.bramerel.puzzle.edit.adapter.TypefaceAdapter;
import com.zero.magicshow.stickers.StickerView;
import com.zero.magicshow.stickers.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photo.puzzle.sauce.R;

/**
 * The drawing tools of the editor hub: graffiti, sticker, text, light and vignette, each on a 160 x 80 picture (left
 * half red, right half blue) that the screen shows at twice its size.
 */
@RunWith(RobolectricTestRunner.class)
public class PsDrawingToolsTest {

    @Test
    public void graffitiStrokeInAColourWithEraserAndUndoGoesToSave() throws Exception {
        PsGraffitiActivity screen = open(PsGraffitiActivity.class, PsGraffitiActivity.Launcher.createIntent(app(), picture(160, 80)));
        View graffiti = screen.findViewById(R.id.graffiti);
        // Waiting for a 320 pixel width, twice the picture's 160, makes a touch at screen (x, y)
        // land on picture (x / 2, y / 2).
        waitUntil(() -> graffiti.getVisibility() == View.VISIBLE && graffiti.getWidth() == 320);
        touch(screen.findViewById(R.id.color_list), 1, 1); // black, the first swatch
        // Screen y 80 is picture row 40, and screen y 40 below it is picture row 20.
        touch(graffiti, 0, 80, 320, 80);
        touch(graffiti, 0, 40, 320, 40);
        screen.findViewById(R.id.btn_graffiti).performClick(); // takes the second line back
        screen.findViewById(R.id.rb_graffiti2).performClick();
        touch(graffiti, 200, 80, 320, 80); // erases the first line's right part

        Bitmap out = confirmedPicture(screen);
        // Picture point (40, 40) keeps the first line's black. Point (40, 20) is red again after
        // the undo. Point (140, 40), screen x 280, lies in the erased part and shows the blue
        // picture.
        assertEquals(Color.BLACK, out.getPixel(40, 40));
        assertEquals(Color.RED, out.getPixel(40, 20));
        assertEquals(Color.BLUE, out.getPixel(140, 40));
    }

    @Test
    public void stickerOfTheFirstTypeGoesOntoThePicture() throws Exception {
        PsStickerActivity screen = open(PsStickerActivity.class, PsStickerActivity.Companion.createIntent(app(), picture(160, 80)));
        // The first type opens the sticker panel, from which the first sticker is then added.
        clickItem(screen.findViewById(R.id.recycler_sticker_type), 0, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_sticker).getVisibility());
        clickItem(screen.findViewById(R.id.recycler_sticker), 0, 0);

        Bitmap out = confirmedPicture(screen);
        // (5, 40) is at the left edge, away from the sticker, while (70, 40) near the middle must
        // be mostly green.
        assertEquals(Color.RED, out.getPixel(5, 40));
        int sticker = out.getPixel(70, 40);
        assertTrue(Color.green(sticker) > 200 && Color.red(sticker) < 50);
    }

    @Test
    public void textInTheChosenColourAndAlphaGoesOntoThePicture() throws Exception {
        PsTxtActivity screen = open(PsTxtActivity.class, PsTxtActivity.Companion.createIntent(app(), picture(160, 80)));
        // Confirming a non-empty text closes the input and puts a sticker on the view.
        Dialog input = addText(screen, "HH");
        assertFalse(input.isShowing());
        StickerView sticker = screen.findViewById(R.id.sticker);
        assertFalse(sticker.isEmpty());
        // Each radio button switches the panel that the following touch goes to, and idle lets
        // that panel appear first.
        screen.findViewById(R.id.rb_txt2).performClick();
        idle();
        touch(screen.findViewById(R.id.color_list), 1, 1); // black
        screen.findViewById(R.id.rb_txt3).performClick();
        idle();
        touch(screen.findViewById(R.id.sb_alpha), 0, 5); // 0%: alpha 55
        TypefaceAdapter faces = (TypefaceAdapter) ((RecyclerView) screen.findViewById(R.id.recycler_typeface)).getAdapter();
        // The sticker's typeface must be the very object the adapter holds as selected.
        assertSame(faces.getSelectedItem(), ((TextSticker) sticker.getCurrentSticker()).getTypeface());

        Bitmap out = confirmedPicture(screen);
        // Starting from pure red, the loop keeps the pixel with the least red in x 60 to 79, y 20
        // to 59, which is the pixel the text covers most.
        int darkest = Color.RED;
        for (int x = 60; x < 80; x++) {
            for (int y = 20; y < 60; y++) {
                if (Color.red(out.getPixel(x, y)) < Color.red(darkest)) darkest = out.getPixel(x, y);
            }
        }
        // black at alpha 55 leaves 200/255 of the red; full black or another colour would not
        assertTrue(Integer.toHexString(darkest), Color.red(darkest) >= 190 && Color.red(darkest) < 230);
        assertTrue(Integer.toHexString(darkest), Color.green(darkest) < 10);
    }

    /** More progress on the strength slider means more of the effect in the saved picture. */
    @Test
    public void lightEffectAtTheChosenStrengthIsReturned() throws Exception {
        int weak = Color.green(lightResult(0).getPixel(70, 40));
        int strong = Color.green(lightResult(100).getPixel(70, 40));
        // At strength 0, green stays 0, so the red picture is unchanged.
        assertEquals(0, weak);
        // the effect is pale yellow: 200/255 of it over red
        assertTrue("" + strong, strong > 180 && strong < 200);
    }

    @Test
    public void vignetteDarkensTheEdgesOfTheReturnedPicture() throws Exception {
        PsVignetteActivity screen = open(PsVignetteActivity.class, PsVignetteActivity.IntentFactory.createIntent(app(), picture(160, 80)));
        waitUntil(() -> screen.findViewById(R.id.iv_vignette).getVisibility() == View.VISIBLE);
        Bitmap out = returnedPicture(screen);
        // (50, 40) lies well inside the picture and stays pure red, while the corner (0, 0) must
        // lose some of its red.
        assertEquals(Color.RED, out.getPixel(50, 40));
        assertTrue(Color.red(out.getPixel(0, 0)) < 240);
    }

    @Test
    public void confirmWithNothingDoneLeavesWithoutAPicture() throws Exception {
        String path = picture(160, 80);
        // All four screens are opened on the same file before they are checked together.
        Activity[] screens = {
                open(PsGraffitiActivity.class, PsGraffitiActivity.Launcher.createIntent(app(), path)),
                open(PsStickerActivity.class, PsStickerActivity.Companion.createIntent(app(), path)),
                open(PsTxtActivity.class, PsTxtActivity.Companion.createIntent(app(), path)),
                open(PsLightActivity.class, PsLightActivity.Companion.buildIntent(app(), path))};
        leaveWithoutAPicture(screens);
    }

    /** A file that is no picture: with an effect, a sticker or a text added, confirm still leaves without a picture. */
    @Test
    public void confirmOnAnUnreadablePictureLeavesWithoutOne() throws Exception {
        String path = unreadable();
        // These use start, not open, because open waits for an image drawable that an unreadable
        // file is not expected to give.
        PsLightActivity light = start(PsLightActivity.class, PsLightActivity.Companion.buildIntent(app(), path));
        // Each screen gets a change first, so this covers more than the nothing-done case above.
        clickItem(light.findViewById(R.id.recyclerLight), 0, 0);
        PsStickerActivity sticker = start(PsStickerActivity.class, PsStickerActivity.Companion.createIntent(app(), path));
        clickItem(sticker.findViewById(R.id.recycler_sticker_type), 0, 0);
        clickItem(sticker.findViewById(R.id.recycler_sticker), 0, 0);
        PsTxtActivity text = start(PsTxtActivity.class, PsTxtActivity.Companion.createIntent(app(), path));
        addText(text, "HH");
        leaveWithoutAPicture(light, sticker, text,
                start(PsVignetteActivity.class, PsVignetteActivity.IntentFactory.createIntent(app(), path)));
    }

    @Test
    public void backFirstClosesTheOpenStickerPanel() throws Exception {
        PsStickerActivity screen = open(PsStickerActivity.class, PsStickerActivity.Companion.createIntent(app(), picture(160, 80)));
        View panel = screen.findViewById(R.id.fl_sticker);
        RecyclerView types = screen.findViewById(R.id.recycler_sticker_type);
        clickItem(types, 1, 0);
        // This first back only closes the panel, and the screen stays open.
        screen.onBackPressed();
        waitUntil(() -> panel.getVisibility() != View.VISIBLE);
        assertFalse(screen.isFinishing());
        clickItem(types, 1, 0); // opens again: the closed panel cleared the selected type
        assertEquals(View.VISIBLE, panel.getVisibility());
        clickItem(types, 1, 0); // the selected type again closes it
        waitUntil(() -> panel.getVisibility() != View.VISIBLE);
        // With the panel closed, back finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyTextKeepsTheInputOpenAndAddsNothing() throws Exception {
        PsTxtActivity screen = open(PsTxtActivity.class, PsTxtActivity.Companion.createIntent(app(), picture(160, 80)));
        Dialog input = addText(screen, "");
        // The dialog stays up, a toast is shown, and no sticker is added.
        assertTrue(input.isShowing());
        assertEquals("请输入文字！", ShadowToast.getTextOfLatestToast());
        assertTrue(((StickerView) screen.findViewById(R.id.sticker)).isEmpty());
    }

    /**
     * Each call opens a fresh screen on a new picture and applies the first effect. Progress 0
     * touches the slider at x = 0, and any other value touches x = slider width, so only the two
     * ends are ever reached.
     */
    private static Bitmap lightResult(int progress) throws Exception {
        PsLightActivity screen = open(PsLightActivity.class, PsLightActivity.Companion.buildIntent(app(), picture(160, 80)));
        clickItem(screen.findViewById(R.id.recyclerLight), 0, 0);
        View slider = screen.findViewById(R.id.sbLight);
        touch(slider, progress == 0 ? 0 : slider.getWidth(), 5);
        return returnedPicture(screen);
    }

    /** Starts the screen and waits for its picture to show. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = start(screen, intent);
        ImageView image = activity.findViewById(R.id.image);
        waitUntil(() -> image.getDrawable() != null);
        // idle runs whatever work the screen queued after the image was set.
        idle();
        return activity;
    }

    /** Confirms and returns the picture handed to the save screen. */
    private static Bitmap confirmedPicture(Activity screen) throws Exception {
        screen.findViewById(R.id.top_bar_right_image).performClick();
        waitUntil(screen::isFinishing);
        // The confirm finishes the screen and starts the save screen, whose Picture extra is
        // decoded.
        Intent next = nextStarted();
        assertEquals(PsSaveActivity.class.getName(), next.getComponent().getClassName());
        return decode(next.getStringExtra("Picture"));
    }

    /** Confirms and returns the picture passed back with RESULT_OK. */
    private static Bitmap returnedPicture(Activity screen) throws Exception {
        screen.findViewById(R.id.top_bar_right_image).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap out = decode(shadowOf(screen).getResultIntent().getStringExtra("Picture"));
        // The returned picture keeps the original 160 pixel width, not the 320 pixels on screen.
        assertEquals(160, out.getWidth());
        return out;
    }

    /** Opens the text input, types the text and presses its confirm button; returns the input dialog. */
    private static Dialog addText(PsTxtActivity screen, String text) {
        screen.findViewById(R.id.qaib_txt_add).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content holds one form, whose child 0 is the text field and child 1 the
        // confirm button.
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        ((Button) form.getChildAt(1)).performClick();
        idle();
        return dialog;
    }

    /** A finger put down at the first point, moved through the others and lifted at the last. */
    private static void touch(View view, float... points) {
        long down = SystemClock.uptimeMillis();
        // last is the index of the final pair's x. With 4 values, the loop sends DOWN at (0, 80)
        // and MOVE at (320, 80), then UP at (320, 80). With 2 values, the loop sends only the
        // DOWN, so the gesture is a tap.
        int last = points.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Event times grow with i so each move comes after the down, and the up at down +
            // points.length comes after every move.
            MotionEvent event = MotionEvent.obtain(down, down + i, action, points[i], points[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        MotionEvent up = MotionEvent.obtain(down, down + points.length, MotionEvent.ACTION_UP, points[last], points[last + 1], 0);
        view.dispatchTouchEvent(up);
        up.recycle();
        // idle lets the view finish handling the gesture before the caller checks the result.
        idle();
    }
}
