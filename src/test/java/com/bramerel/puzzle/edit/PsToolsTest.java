/*
 * Robolectric tests that start each picture tool with the intent its own factory builds, drive it
 * with clicks or touches, confirm, and check the resulting bitmap's size and sampled pixels.
 * open() starts a tool and waits until its picture is loaded and laid out, so view sizes are real
 * when touches are placed from them. savedPicture() and returnedPicture() then read the output
 * either from the save-screen intent started next or from the RESULT_OK result intent. Both go
 * through newPicture(), which needs the field original, so a test that reads an output assigns it
 * inside the open call. The ad-gate tests count main-looper tasks with steps() to see whether an
 * ad request comes before the action.
 */
package com.bramerel.puzzle.edit;

import static com.bramerel.puzzle.edit.TestSupport.app;
import static com.bramerel.puzzle.edit.TestSupport.decode;
import static com.bramerel.puzzle.edit.TestSupport.idle;
import static com.bramerel.puzzle.edit.TestSupport.leaveWithoutAPicture;
import static com.bramerel.puzzle.edit.TestSupport.nextStarted;
import static com.bramerel.puzzle.edit.TestSupport.picture;
import static com.bramerel.puzzle.edit.TestSupport.start;
import static com.bramerel.puzzle.edit.TestSupport.unreadable;
import static com.bramerel.puzzle.edit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.puzzle.edit.activity.PsAdjustActivity;
import com.bramerel.puzzle.edit.activity.PsBlurActivity;
import com.bramerel.puzzle.edit.activity.PsCropActivity;
import com.bramerel.puzzle.edit.activity.PsFilterActivity;
import com.bramerel.puzzle.edit.activity.PsMosaicActivity;
import com.bramerel.puzzle.edit.activity.PsRotateActivity;
import com.bramerel.puzzle.edit.activity.PsSaveActivity;
import com.bramerel.puzzle.edit.base.AdState;
import com.bramerel.puzzle.edit.base.AppConfig;
import com.zero.magicshow.core.widget.MagicImageView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import lib.camera.core.model.filter.type.FilterType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import photo.puzzle.sauce.R;

/**
 * The picture tools the editor hub opens, each started with the intent the hub sends. The pictures are 40 x 20, left
 * half red, right half blue, unless said otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class PsToolsTest {
    /**
     * Path of the picture handed to the tool; newPicture asserts the output path differs from it,
     * so the tool must have written a new file rather than passing the input back.
     */
    private String original;

    /**
     * Resets the static ad state that every screen reads before each test: ads enabled, no ad
     * shown yet and no minimum gap between ads, so a gated action asks for an ad unless a test
     * changes these fields.
     */
    @Before
    public void adsOnWithNoAdPaced() {
        AppConfig.adClosed = false;
        AdState.lastAdShowTime = 0;
        AdState.adDelayMillis = 0;
    }

    /**
     * Square crop of a 40 x 20 picture keeps the centre 20 x 20, original x 10 to 29; output x 5
     * maps to original x 15 (red) and output x 15 to original x 25 (blue).
     */
    @Test
    public void cropToSquareGoesToTheSaveScreenWithTheCentreSquare() throws Exception {
        PsCropActivity crop = open(PsCropActivity.Companion.createIntent(app(), original = picture(40, 20)), R.id.crop_image);
        crop.findViewById(R.id.rb_crop2).performClick();
        Bitmap saved = savedPicture(crop);
        assertEquals(20, saved.getWidth());
        assertEquals(20, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(5, 10));
        assertEquals(Color.BLUE, saved.getPixel(15, 10));
    }

    @Test
    public void rotateAndFlipGoToTheSaveScreenTurned() throws Exception {
        // A quarter turn swaps the sides, so the 40 x 20 picture comes out 20 x 40; the flip keeps
        // that size.
        PsRotateActivity rotate = open(PsRotateActivity.launcher.createIntent(app(), original = picture(40, 20)), R.id.photo_view);
        // a quarter turn anticlockwise puts the blue half on top, the vertical flip puts it back at the bottom
        rotate.findViewById(R.id.btn_rotate).performClick();
        rotate.findViewById(R.id.btn_flip_vertical).performClick();
        Bitmap saved = savedPicture(rotate);
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(10, 5));
        assertEquals(Color.BLUE, saved.getPixel(10, 35));
    }

    @Test
    public void filterItemGoesToTheSaveScreenFiltered() throws Exception {
        // The sampled pixels stay one on each colour half: x 5 in the red half and x 35 in the
        // blue half.
        PsFilterActivity filter = open(PsFilterActivity.Companion.createIntent(app(), original = picture(40, 20)), R.id.magic_image);
        filterItem(filter, 1).performClick();
        // A free filter is applied by a posted main-looper task, so it has to run before confirm
        // exports the picture.
        idle();
        Bitmap saved = savedPicture(filter);
        int red = saved.getPixel(5, 10), blue = saved.getPixel(35, 10);
        // The left sample ends with equal red, green and blue; the right one has equal red and
        // blue and a lower red than the left, which only bounds the filtered colours.
        assertTrue(Color.red(red) == Color.green(red) && Color.green(red) == Color.blue(red));
        assertTrue(Color.red(blue) == Color.blue(blue) && Color.red(red) > Color.red(blue));
    }

    @Test
    public void adjustSliderReturnsTheBrightenedPicture() throws Exception {
        PsAdjustActivity adjust = open(PsAdjustActivity.Companion.createIntent(app(), original = picture(40, 20)), R.id.magic_image);
        View slider = adjust.findViewById(R.id.two_line_seek_bar);
        // Pressing and releasing at the slider's right end, x equal to its width, moves it to its
        // far end before confirm.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth(), slider.getHeight() / 2f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth(), slider.getHeight() / 2f);
        Bitmap returned = returnedPicture(adjust);
        // Only lower bounds are checked: the red half keeps red above 250 and gains green above
        // 100, and the blue half gains red above 100.
        assertTrue(Color.green(returned.getPixel(5, 10)) > 100);
        assertTrue(Color.red(returned.getPixel(5, 10)) > 250);
        assertTrue(Color.red(returned.getPixel(35, 10)) > 100);
    }

    @Test
    public void blurLevelReturnsTheBlurredPicture() throws Exception {
        PsBlurActivity blur = open(PsBlurActivity.Companion.createIntent(app(), original = picture(40, 20)), R.id.blur);
        View level = blur.findViewById(R.id.sb_size);
        // width - 1 is the last pixel inside the bar, so the touch lands on the bar's far end.
        touch(level, MotionEvent.ACTION_DOWN, level.getWidth() - 1, level.getHeight() / 2f);
        touch(level, MotionEvent.ACTION_UP, level.getWidth() - 1, level.getHeight() / 2f);
        Bitmap returned = returnedPicture(blur);
        // x 19 lies next to the red/blue edge at x 20, so after the blur it must hold some of both
        // colours, while x 2, far from the edge, stays pure red.
        int edge = returned.getPixel(19, 10);
        assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);
        assertEquals(Color.RED, returned.getPixel(2, 10));
    }

    /** A file that is no picture: turning does nothing, and confirm closes the tool without a picture. */
    @Test
    public void confirmOnAnUnreadablePictureLeavesWithoutOne() throws Exception {
        String path = unreadable();
        Intent[] intents = {PsRotateActivity.launcher.createIntent(app(), path),
                PsBlurActivity.Companion.createIntent(app(), path), PsCropActivity.Companion.createIntent(app(), path)};
        for (Intent intent : intents) {
            // Counts the dialogs shown so far, so the wait below ends only when the tool has shown
            // a new one for the picture it cannot read.
            int tips = ShadowDialog.getShownDialogs().size();
            // The activity class is taken from each intent's component, so each intent starts the
            // tool it targets.
            Activity tool = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            waitUntil(() -> ShadowDialog.getShownDialogs().size() > tips);
            // Only the rotate tool has turn and flip buttons; the clicks must finish without
            // throwing before the tool is left.
            if (tool instanceof PsRotateActivity) {
                tool.findViewById(R.id.btn_rotate).performClick();
                tool.findViewById(R.id.btn_flip_horizontal).performClick();
                tool.findViewById(R.id.btn_flip_vertical).performClick();
            }
            leaveWithoutAPicture(tool);
        }
    }

    @Test
    public void mosaicStrokeGoesToTheSaveScreenWithCellsAcrossTheStroke() throws Exception {
        // the colour edge at x = 23 falls inside a mosaic cell whatever the cell size
        PsMosaicActivity mosaic = open(PsMosaicActivity.launcher.createIntent(app(), original = picture(46, 20)), R.id.mosaic);
        // The stroke runs from 20% to 80% of the view's width along its middle row, so it crosses
        // the colour edge.
        View view = mosaic.findViewById(R.id.mosaic);
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * 0.2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() * 0.8f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() * 0.8f, view.getHeight() / 2f);
        Bitmap saved = savedPicture(mosaic), before = decode(original);
        int changed = 0;
        // Row 10 is the stroke's row and counts the changed pixels; row 0 must match the original
        // at each x, so the stroke stays off the top edge.
        for (int x = 0; x < 46; x++) {
            changed += saved.getPixel(x, 10) != before.getPixel(x, 10) ? 1 : 0;
            assertEquals(before.getPixel(x, 0), saved.getPixel(x, 0));
        }
        assertTrue(changed > 0);
    }

    /**
     * The action gate in front of the blur screen's confirm: with ads closed, or an ad shown less than adDelayMillis
     * ago, the export is the first step after the click; with ads on, the interstitial is asked for first and the
     * stand-in's "no ad" answer lets the export follow.
     */
    @Test
    public void actionGateAsksForAnInterstitialOnlyWhenAdsAreOnAndDue() throws Exception {
        // Ads closed: the export is the first task after the click, one step.
        AppConfig.adClosed = true;
        assertEquals(1, stepsToBlurExport());
        AppConfig.adClosed = false;
        // Ads on and none shown yet: the ad request is one task and the export the next, two
        // steps.
        assertEquals(2, stepsToBlurExport());
        // An ad shown just now with a 60 000 ms gap is not due, so the export comes first again.
        AdState.lastAdShowTime = System.currentTimeMillis();
        AdState.adDelayMillis = 60_000;
        assertEquals(1, stepsToBlurExport());
        // Moving the last show back by the full gap makes an ad due once more, so the count
        // returns to two.
        AdState.lastAdShowTime -= 60_000;
        assertEquals(2, stepsToBlurExport());
    }

    /** Filters 0-3 apply straight away; later ones go through the action gate, which asks for an ad first. */
    @Test
    public void freeFiltersApplyAtOnceAndTheOthersPassTheGate() throws Exception {
        PsFilterActivity filter = open(PsFilterActivity.Companion.createIntent(app(), picture(40, 20)), R.id.magic_image);
        MagicImageView image = filter.findViewById(R.id.magic_image);
        // Item 3 is a free filter: the one task the click posts applies WARM.
        filterItem(filter, 3).performClick();
        assertEquals(1, steps(() -> image.getFilterType() == FilterType.WARM));
        // Item 4 is gated: the first task asks for an ad and the second applies COOL, two steps.
        filterItem(filter, 4).performClick();
        assertEquals(2, steps(() -> image.getFilterType() == FilterType.COOL));
    }

    /**
     * Opens a fresh blur screen on each call and counts main-looper tasks from confirm until a
     * dialog appears, then waits for the screen to close with RESULT_OK, so no export is left
     * running into the next call.
     */
    private int stepsToBlurExport() throws Exception {
        PsBlurActivity blur = open(PsBlurActivity.Companion.createIntent(app(), picture(40, 20)), R.id.blur);
        // Clears the recorded dialogs so a dialog from opening the screen or from an earlier call
        // does not count as this export.
        ShadowDialog.reset();
        confirm(blur);
        int steps = steps(() -> ShadowDialog.getLatestDialog() != null);
        waitUntil(blur::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(blur).getResultCode());
        return steps;
    }

    /** Runs the main looper's tasks one at a time until done holds (at most 5). */
    private static int steps(BooleanSupplier done) {
        int steps = 0;
        // The cap of 5 ends a wait whose condition never holds, returning 5; a condition already
        // true returns 0 without running a task.
        while (!done.getAsBoolean() && steps < 5) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            steps++;
        }
        return steps;
    }

    /** Starts the tool and waits until its picture view shows the loaded picture, laid out. */
    private static <T extends Activity> T open(Intent intent, int pictureView) throws Exception {
        @SuppressWarnings("unchecked")
        T tool = (T) start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        ImageView view = tool.findViewById(pictureView);
        // Waiting for a drawable and a finished layout means getWidth and getHeight are real when
        // tests place touches from them.
        waitUntil(() -> view.getDrawable() != null && !view.isLayoutRequested());
        return tool;
    }

    private static View filterItem(PsFilterActivity filter, int position) {
        RecyclerView list = filter.findViewById(R.id.recycler_filter);
        // Scrolling and idling for 100 ms lets the RecyclerView bind and lay out the holder at
        // that position, so the lookup below finds it even if it started off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void confirm(Activity tool) {
        // The top bar's right icon is the confirm button on each of these tools.
        tool.findViewById(R.id.top_bar_right_image).performClick();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Builds one event with down time and event time both now and no modifier keys; a gesture
        // is made by calling this for down, any moves and up in order.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Confirms, waits for the tool to close and returns the picture it handed to the save screen. */
    private Bitmap savedPicture(Activity tool) throws Exception {
        // The tool finishes and starts the save screen; nextStarted reads that intent, whose
        // "Picture" extra is the new file's path.
        confirm(tool);
        waitUntil(tool::isFinishing);
        Intent next = nextStarted();
        assertEquals(PsSaveActivity.class.getName(), next.getComponent().getClassName());
        return newPicture(next.getStringExtra("Picture"));
    }

    /** Confirms, waits for the tool to close and returns the picture it gave back with RESULT_OK. */
    private Bitmap returnedPicture(Activity tool) throws Exception {
        confirm(tool);
        waitUntil(tool::isFinishing);
        // A tool that returns its picture finishes with RESULT_OK and the path in the result
        // intent's "Picture" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        return newPicture(shadowOf(tool).getResultIntent().getStringExtra("Picture"));
    }

    /**
     * Needs original to be set by the test; the assert checks the tool produced a file other than
     * its input before decoding it.
     */
    private Bitmap newPicture(String path) {
        assertTrue(!original.equals(path));
        return decode(path);
    }
}
