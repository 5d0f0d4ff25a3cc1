/*
 * Robolectric tests for the editor hub. The hub opens each tool from its strip with the current
 * picture's path, shows a tool's returned picture, and steps back and forward through its history.
 * Tools are faked by feeding results back to the hub. The original picture is landscape and every
 * edited one is not, so the shown drawable's shape tells which state the hub displays.
 */
package com.bramerel.puzzle.edit;

import static com.bramerel.puzzle.edit.TestSupport.idle;
import static com.bramerel.puzzle.edit.TestSupport.nextStarted;
import static com.bramerel.puzzle.edit.TestSupport.picture;
import static com.bramerel.puzzle.edit.TestSupport.start;
import static com.bramerel.puzzle.edit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.puzzle.edit.activity.PsActivity;
import com.bramerel.puzzle.edit.activity.PsAdjustActivity;
import com.bramerel.puzzle.edit.activity.PsBlurActivity;
import com.bramerel.puzzle.edit.activity.PsCropActivity;
import com.bramerel.puzzle.edit.activity.PsFilterActivity;
import com.bramerel.puzzle.edit.activity.PsGraffitiActivity;
import com.bramerel.puzzle.edit.activity.PsLightActivity;
import com.bramerel.puzzle.edit.activity.PsMosaicActivity;
import com.bramerel.puzzle.edit.activity.PsRotateActivity;
import com.bramerel.puzzle.edit.activity.PsSaveActivity;
import com.bramerel.puzzle.edit.activity.PsStickerActivity;
import com.bramerel.puzzle.edit.activity.PsTxtActivity;
import com.bramerel.puzzle.edit.activity.PsVignetteActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.puzzle.sauce.R;

@RunWith(RobolectricTestRunner.class)
public class EditorHubTest {
    /**
     * Listed in strip order: index i is the activity the strip's position i starts, and position 9
     * is the one toolReturns opens.
     */
    private static final Class<?>[] TOOLS = {PsCropActivity.class, PsRotateActivity.class, PsFilterActivity.class,
            PsLightActivity.class, PsTxtActivity.class, PsStickerActivity.class, PsMosaicActivity.class,
            PsGraffitiActivity.class, PsAdjustActivity.class, PsBlurActivity.class, PsVignetteActivity.class};

    private PsActivity hub;
    /**
     * Path of the 40x20 start picture that openHub creates, used to recognise the unedited state.
     */
    private String original;

    @Test
    public void toolStripOpensEachToolAndAToolsResultIsShownAndSteppedThrough() throws Exception {
        openHub();
        // Every tool starts from the same unedited path.
        for (int i = 0; i < TOOLS.length; i++) {
            Intent sent = openTool(i);
            assertEquals(TOOLS[i].getName(), sent.getComponent().getClassName());
            assertEquals(original, sent.getStringExtra("Picture"));
        }

        // 20x40 is portrait, so once it is shown landscape() turns false.
        String edited = picture(20, 40);
        toolReturns(edited);
        waitUntil(() -> !landscape());
        assertEquals(edited, openTool(0).getStringExtra("Picture"));

        // qibRedo steps back to the original, and qibUndo steps forward again.
        button(R.id.qibRedo).performClick();
        waitUntil(this::landscape);
        assertEquals(original, openTool(0).getStringExtra("Picture"));
        button(R.id.qibUndo).performClick();
        waitUntil(() -> !landscape());

        hub.findViewById(R.id.top_bar_right_image).performClick();
        // The save screen is started for a result and receives the picture currently shown.
        Intent save = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(PsSaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(edited, save.getStringExtra("Picture"));
    }

    /** The back button (qibRedo, "撤销") and the forward button (qibUndo, "重做") are off where they would step out. */
    @Test
    public void historyDropsTheRedoTailWhenAToolReturnsAfterAnUndo() throws Exception {
        openHub();
        // With a single picture in history, both steps are disabled.
        assertFalse(button(R.id.qibRedo).isEnabled());
        assertFalse(button(R.id.qibUndo).isEnabled());
        String first = picture(20, 40);
        String second = picture(30, 40);
        toolReturns(first);
        toolReturns(second);
        // Two steps back from the second edit reach the original, the start of history.
        button(R.id.qibRedo).performClick();
        button(R.id.qibRedo).performClick();
        assertFalse(button(R.id.qibRedo).isEnabled());
        assertTrue(button(R.id.qibUndo).isEnabled());
        assertEquals(original, openTool(0).getStringExtra("Picture"));

        String third = picture(40, 40);
        toolReturns(third);
        // After the new edit the history is original then third; first and second are gone, so
        // forward is off.
        assertTrue(button(R.id.qibRedo).isEnabled());
        assertFalse(button(R.id.qibUndo).isEnabled());
        assertEquals(third, openTool(0).getStringExtra("Picture"));
        // A single step back now reaches the original, which shows the redo tail was dropped.
        button(R.id.qibRedo).performClick();
        assertFalse(button(R.id.qibRedo).isEnabled());
        assertEquals(original, openTool(0).getStringExtra("Picture"));
        button(R.id.qibUndo).performClick();
        assertFalse(button(R.id.qibUndo).isEnabled());
        assertEquals(third, openTool(0).getStringExtra("Picture"));
    }

    /** Opens the hub as the camera screen does, with a landscape picture, and waits until it shows. */
    private void openHub() throws Exception {
        // 40x20 is landscape, so landscape() can spot the original against the edits, including
        // the square 40x40.
        original = picture(40, 20);
        // A bare activity stands in as the caller, since PsActivity.Companion.start needs a
        // launching activity.
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        PsActivity.Companion.start(camera, original);
        hub = start(PsActivity.class, nextStarted());
        // The picture loads asynchronously, so the test waits until it is shown.
        waitUntil(this::landscape);
    }

    /** Clicks the tool strip's button at position and returns the intent the hub sent. */
    private Intent openTool(int position) {
        RecyclerView strip = hub.findViewById(R.id.recyclerPs);
        strip.scrollToPosition(position);
        // Scrolling only requests a layout; idling lets it run so the view holder exists.
        // Otherwise findViewHolderForAdapterPosition returns null for positions not laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Takes the intent off the started-for-result queue, so each call sees only its own tool's
        // intent.
        return shadowOf(hub).getNextStartedActivityForResult().intent;
    }

    /** A tool opened from the strip gives back an edited picture. */
    private void toolReturns(String picture) {
        Intent sent = openTool(9);
        // The result comes back on the intent the hub sent, with the new picture's path under
        // "Picture".
        shadowOf(hub).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("Picture", picture));
        idle();
    }

    private View button(int id) {
        return hub.findViewById(id);
    }

    private boolean landscape() {
        Drawable shown = ((ImageView) hub.findViewById(R.id.imageUpdate)).getDrawable();
        // A square or portrait drawable counts as not landscape, as does no drawable at all.
        return shown != null && shown.getIntrinsicWidth() > shown.getIntrinsicHeight();
    }
}
