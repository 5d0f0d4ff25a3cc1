/*
 * Robolectric tests for the collage screen. One test runs home to picker to collage to save screen
 * with nine pictures and checks each cell's colours in the saved image. The others start the
 * screen directly with two side-by-side pieces and read pixels from a render of the puzzle view
 * after tool clicks, taps, picker results and seek-bar drags. Helpers wait for the screen's
 * loading dialog to close and for activities started from worker threads.
 */
package com.bramerel.puzzle.edit;

import static com.bramerel.puzzle.edit.TestSupport.app;
import static com.bramerel.puzzle.edit.TestSupport.decode;
import static com.bramerel.puzzle.edit.TestSupport.idle;
import static com.bramerel.puzzle.edit.TestSupport.nextStarted;
import static com.bramerel.puzzle.edit.TestSupport.pick;
import static com.bramerel.puzzle.edit.TestSupport.picture;
import static com.bramerel.puzzle.edit.TestSupport.start;
import static com.bramerel.puzzle.edit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.puzzle.edit.activity.JigsawActivity;
import com.bramerel.puzzle.edit.activity.PsSaveActivity;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.ui.MediaPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import photo.puzzle.sauce.R;

/** The nine-photo collage from the home tab, and the collage screen's own editing. */
@RunWith(RobolectricTestRunner.class)
public class CollageTest {

    @Test
    public void nineShotCollageFromHomeIsDrawnAndSaved() throws Exception {
        // The home screen's collage path needs storage access before it opens the picker.
        shadowOf(app()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        main.findViewById(R.id.start).performClick();
        idle();
        String[] paths = new String[9];
        for (int i = 0; i < 9; i++) {
            paths[i] = picture(40, 40);
        }
        Intent request = pick(main, paths);
        // The picker is asked for exactly nine items, minimum and maximum.
        assertEquals(9, request.getIntExtra(MediaPickerActivity.MIN, 0));
        assertEquals(9, request.getIntExtra(MediaPickerActivity.MAX, 0));

        Intent next = nextStarted();
        assertEquals(JigsawActivity.class.getName(), next.getComponent().getClassName());
        // The home screen starts the collage with Type 1, nine pieces and theme 0, and hands over
        // the picked models in order.
        assertEquals(1, next.getIntExtra("Type", -1));
        assertEquals(9, next.getIntExtra("PieceSize", -1));
        assertEquals(0, next.getIntExtra("ThemeId", -1));
        ArrayList<MediaModel> models = next.getParcelableArrayListExtra("MediaModel");
        assertEquals(paths[8], models.get(8).getPath());

        // The saved-picture check assumes the pictures are loaded, so it waits for the loading
        // dialog to close.
        JigsawActivity jigsaw = loaded(next);
        jigsaw.findViewById(R.id.top_bar_right_image).performClick();
        Intent save = started(PsSaveActivity.class);
        Bitmap saved = decode(save.getStringExtra("Picture"));
        // Cell positions are derived from the saved width, and the height must equal the puzzle
        // view's height.
        int size = saved.getWidth();
        assertEquals(jigsaw.findViewById(R.id.puzzle_view).getHeight(), saved.getHeight());
        // every cell shows a picture, left half red and right half blue, in the cyan background
        for (int cell = 0; cell < 9; cell++) {
            // Cells form a 3x3 grid; y is the vertical middle of the cell's row. With size 300 and
            // cell 4, x = 100 and y = 150, so red is read at 125 and blue at 175.
            int x = cell % 3 * size / 3;
            int y = cell / 3 * size / 3 + size / 6;
            assertEquals(Color.RED, saved.getPixel(x + size / 12, y));
            assertEquals(Color.BLUE, saved.getPixel(x + size / 4, y));
        }
        // (1, 1) lies in the outer gap, outside every cell.
        assertEquals(Color.CYAN, saved.getPixel(1, 1));
        // the save screen's "done" closes the collage too
        shadowOf(jigsaw).receiveResult(save, Activity.RESULT_OK, null);
        assertTrue(jigsaw.isFinishing());
    }

    @Test
    public void pieceToolsNeedATappedPieceAndReplaceItFromThePicker() throws Exception {
        // With two side-by-side pieces, the left piece covers x from 0 to size / 2; the pixel at
        // size / 8 lies inside it.
        JigsawActivity jigsaw = loaded(twoPieces());
        View view = jigsaw.findViewById(R.id.puzzle_view);
        int size = view.getWidth();
        // With no piece tapped, this tool only shows a dialog and leaves the picture unchanged.
        jigsaw.findViewById(R.id.qtv_puzzle3).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Color.RED, draw(view).getPixel(size / 8, size / 2));

        // A release at (size / 4, size / 2) selects the left piece.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, size / 4f, size / 2f, 0));
        jigsaw.findViewById(R.id.qtv_puzzle3).performClick();
        idle();
        // With a piece selected, the tool changes it so its left part now reads blue.
        assertEquals(Color.BLUE, draw(view).getPixel(size / 8, size / 2));

        jigsaw.findViewById(R.id.qtv_puzzle1).performClick();
        idle();
        // Returning from the picker with no paths leaves the piece as it was.
        pick(jigsaw);
        assertEquals(Color.BLUE, draw(view).getPixel(size / 8, size / 2));
        jigsaw.findViewById(R.id.qtv_puzzle1).performClick();
        idle();
        Bitmap green = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File file = new File(app().getCacheDir(), "green.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A real file is picked this time, so the selected piece is replaced.
        pick(jigsaw, file.getPath());
        // The picture is loaded off the main thread, so the test polls until the piece turns
        // green.
        waitUntil(() -> draw(view).getPixel(size / 8, size / 2) == Color.GREEN);
        assertEquals(Color.GREEN, draw(view).getPixel(size * 3 / 8, size / 2));
        // The whole left piece is green, while the right piece at 5 / 8 of the width is untouched.
        assertEquals(Color.RED, draw(view).getPixel(size * 5 / 8, size / 2));
    }

    @Test
    public void lineSizeBarSetsTheGapsAndZeroDrawsNone() throws Exception {
        JigsawActivity jigsaw = loaded(twoPieces());
        View view = jigsaw.findViewById(R.id.puzzle_view);
        View bar = jigsaw.findViewById(R.id.degree_seek_bar);
        int size = view.getWidth();
        // With the starting gap, the corner pixel shows the cyan background.
        assertEquals(Color.CYAN, draw(view).getPixel(1, 1));
        jigsaw.findViewById(R.id.qtv_puzzle5).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A 1000-pixel drag to the right pushes the bar to its lowest value, which removes all
        // gaps.
        drag(bar, 1000);
        Bitmap none = draw(view);
        // With no gap, pictures reach the corner and meet at the middle line.
        assertEquals(Color.RED, none.getPixel(1, 1));
        assertEquals(Color.BLUE, none.getPixel(size / 2 - 1, size / 2));
        // Dragging left by 80 dp brings a gap back wide enough to cover (5, 5).
        drag(bar, -80 * bar.getResources().getDisplayMetrics().density);
        assertEquals(Color.CYAN, draw(view).getPixel(5, 5));
        jigsaw.findViewById(R.id.qtv_puzzle5).performClick();
        // A second click on the same tool hides the bar again.
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    /** Two side by side pieces, as a template with two pictures starts the collage screen. */
    private static Intent twoPieces() throws IOException {
        ArrayList<MediaModel> models = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each model gets a fresh 40x40 picture, named p0 and p1.
            models.add(new MediaModel(picture(40, 40), "p" + i, 0, 40, 40));
        }
        // These are the same extras the home screen sends, here for two pieces and theme 1.
        return new Intent(app(), JigsawActivity.class).putExtra("Type", 1).putExtra("PieceSize", 2)
                .putExtra("ThemeId", 1).putParcelableArrayListExtra("MediaModel", models);
    }

    /** Drags the bar by dx pixels (right: fewer degrees). */
    private static void drag(View bar, float dx) {
        // All three events share x = 500 as the starting point, so only dx decides how far the bar
        // moves.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500 + dx, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500 + dx, 10, 0));
    }

    /** Starts the collage screen and waits until all its pictures are in. */
    static JigsawActivity loaded(Intent intent) throws InterruptedException {
        JigsawActivity jigsaw = start(JigsawActivity.class, intent);
        // Relies on the screen's loading dialog: it passes only once a dialog exists and is no
        // longer showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return jigsaw;
    }

    /** Waits until the app (from a worker thread) starts the screen and returns its intent. */
    static Intent started(Class<?> screen) throws InterruptedException {
        waitUntil(() -> {
            // Peeks without removing, so the condition can be polled until the matching intent
            // arrives.
            Intent last = shadowOf(app()).peekNextStartedActivity();
            return last != null && last.getComponent().getClassName().equals(screen.getName());
        });
        // Then hands back that same intent through nextStarted.
        return nextStarted();
    }

    static Bitmap draw(View view) {
        // Renders the view into a bitmap of its own size; the view must already be laid out, since
        // a zero width or height cannot make a bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
