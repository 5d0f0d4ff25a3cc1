/*
 * Robolectric tests of the frame, mask and space editors and of the sub-screens they open, driven
 * through the TestSupport helpers. Each editor test starts its editor on a 200 x 100 picture and
 * waits for the drawable. It then opens a tool from the editor's strip with openTool and starts
 * that tool from a parcelled copy of the launch intent. answer hands the tool's result back to the
 * editor. The test then checks the editor's layout, decodes the bitmap that save hands to the save
 * screen, and checks undo and redo through history. Tool results fed back by answer pass through
 * parcelled, so ParamsModel goes through real marshalling.
 */
package com.bramerel.puzzle.edit;

import static com.bramerel.puzzle.edit.TestSupport.app;
import static com.bramerel.puzzle.edit.TestSupport.clickItem;
import static com.bramerel.puzzle.edit.TestSupport.decode;
import static com.bramerel.puzzle.edit.TestSupport.idle;
import static com.bramerel.puzzle.edit.TestSupport.nextStarted;
import static com.bramerel.puzzle.edit.TestSupport.pick;
import static com.bramerel.puzzle.edit.TestSupport.picture;
import static com.bramerel.puzzle.edit.TestSupport.start;
import static com.bramerel.puzzle.edit.TestSupport.unreadable;
import static com.bramerel.puzzle.edit.TestSupport.waitStarted;
import static com.bramerel.puzzle.edit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.puzzle.edit.activity.FrameActivity;
import com.bramerel.puzzle.edit.activity.FramePhotoActivity;
import com.bramerel.puzzle.edit.activity.FunctionActivity;
import com.bramerel.puzzle.edit.activity.MaskActivity;
import com.bramerel.puzzle.edit.activity.MaskShapeActivity;
import com.bramerel.puzzle.edit.activity.PsSaveActivity;
import com.bramerel.puzzle.edit.activity.SpaceActivity;
import com.bramerel.puzzle.edit.activity.SpaceCanvasActivity;
import com.bramerel.puzzle.edit.activity.SpaceRatioActivity;
import com.bramerel.puzzle.edit.adapter.MaskShapeAdapter;
import com.bramerel.puzzle.edit.entity.ParamsModel;
import com.doris.media.picker.ui.MediaPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import photo.puzzle.sauce.R;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorsTest {

    @Test
    public void framePhotoFromTheToolListSavesPaddingAndFrame() throws Exception {
        // In this flow the tool list, not an editor, leads to the frame-photo screen, so its
        // confirm starts the save screen directly, as waitStarted below shows.
        FunctionActivity tools = start(FunctionActivity.class, new Intent(app(), FunctionActivity.class));
        // Clicking the user view of row 5 leads, once a picture is picked, to the frame-photo
        // screen, as the assertion below checks; waitStarted waits for the launch the click
        // causes.
        clickItem(tools.findViewById(R.id.rv1), 5, R.id.user);
        waitStarted();
        // The picked picture is 2:1, which is why the side padding below is twice the top padding.
        pick(tools, picture(200, 100));
        Intent frame = nextStarted();
        assertEquals(FramePhotoActivity.class.getName(), frame.getComponent().getClassName());
        FramePhotoActivity screen = start(FramePhotoActivity.class, frame);
        framePhoto(screen);
        Intent save = waitStarted();
        assertEquals(PsSaveActivity.class.getName(), save.getComponent().getClassName());
        View box = screen.findViewById(R.id.fl_picture);
        // For a box 600 pixels high, the expected top padding is (int) (600 / 600f * 60) = 60, and
        // the left padding is 120.
        int padding = box.getPaddingTop();
        // 40 % leaves a sixth of 60 % of the height; the sides keep the picture's 2:1 shape
        assertEquals((int) (box.getHeight() / 600f * 60), padding);
        assertEquals(2 * padding, box.getPaddingLeft());
        // The saved bitmap covers the whole box, padding included, so its size matches the box.
        Bitmap out = decode(save.getStringExtra("Picture"));
        assertEquals(box.getWidth(), out.getWidth());
        assertEquals(box.getHeight(), out.getHeight());
        // the frame lies over the picture's edge, inside the padding
        assertEquals(0, Color.alpha(out.getPixel(out.getWidth() / 4, padding - 2)));
        // Two pixels inside the picture's left edge, the frame covers the picture in white.
        assertEquals(Color.WHITE, out.getPixel(2 * padding + 2, out.getHeight() / 2));
        // Away from the frame, the picture's red left half and blue right half show through.
        assertEquals(Color.RED, out.getPixel(out.getWidth() / 4, out.getHeight() / 2));
        assertEquals(Color.BLUE, out.getPixel(out.getWidth() * 3 / 4, out.getHeight() / 2));
    }

    @Test
    public void frameEditorAppliesFramePhotoKeepsHistoryAndSaves() throws Exception {
        String original = picture(200, 100);
        FrameActivity editor = start(FrameActivity.class, new Intent(app(), FrameActivity.class).putExtra("Picture", original));
        ImageView shown = editor.findViewById(R.id.IMAGE_UPDATE);
        waitUntil(() -> shown.getDrawable() != null);

        // Item 0 of the editor's frame strip opens the frame-photo screen, which is handed the
        // editor's own input path.
        Intent tool = openTool(editor, R.id.RECYCLER_FRAME, 0, FramePhotoActivity.class);
        assertEquals(original, tool.getStringExtra("Picture"));
        // Starting from a parcelled copy makes the screen read its extras as it would after a real
        // launch.
        FramePhotoActivity sub = start(FramePhotoActivity.class, parcelled(tool));
        framePhoto(sub);
        waitUntil(sub::isFinishing);
        // Opened from the editor, the screen finishes with a result instead of starting the save
        // screen as in the flow above.
        assertNull(nextStarted());
        // The model records the slider value and the chosen frame index, and the editor copies the
        // model's computed paddings onto its own picture box.
        ParamsModel model = answer(editor, tool, sub).getParcelableExtra("Model");
        assertEquals(40, model.getPaddingPercentage());
        assertEquals(0, model.getFramePosition());
        View picture = editor.findViewById(R.id.FL_PICTURE);
        assertEquals(model.getPaddingV(), picture.getPaddingTop());
        assertEquals(model.getPaddingH(), picture.getPaddingLeft());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.FRAME_IMAGE).getVisibility());

        // Pixels are read with the box's left and top added, because the saved bitmap is in the
        // coordinates of the box's parent.
        Bitmap out = save(editor);
        assertEquals(Color.WHITE, out.getPixel(picture.getLeft() + picture.getPaddingLeft() + 2, picture.getTop() + picture.getHeight() / 2));
        assertEquals(Color.RED, out.getPixel(picture.getLeft() + picture.getWidth() / 4, picture.getTop() + picture.getHeight() / 2));

        // Item 1 of the same strip is used for the undo and redo check.
        history(editor, R.id.RECYCLER_FRAME, 1, shown, R.id.QIB_REDO, R.id.QIB_UNDO);
    }

    @Test
    public void maskEditorAppliesTheChosenShapeKeepsHistoryAndSaves() throws Exception {
        MaskActivity editor = start(MaskActivity.class, new Intent(app(), MaskActivity.class).putExtra("Picture", picture(200, 100)));
        ImageView shown = editor.findViewById(R.id.imageUpdate);
        waitUntil(() -> shown.getDrawable() != null);

        // Item 0 of the mask strip opens the shape screen.
        Intent tool = openTool(editor, R.id.recyclerMask, 0, MaskShapeActivity.class);
        MaskShapeActivity sub = start(MaskShapeActivity.class, parcelled(tool));
        // Waiting for the shape preview makes sure the click below reaches a fully loaded screen.
        waitUntil(() -> ((ImageView) sub.findViewById(R.id.mask_shape)).getDrawable() != null);
        clickItem(sub.findViewById(R.id.recycler_mask_shape), 0, 0);
        sub.findViewById(R.id.top_bar_right_image).performClick();
        // Shape index 0 comes back as the first big mask drawable in the model.
        ParamsModel model = answer(editor, tool, sub).getParcelableExtra("Model");
        assertEquals(0, model.getMaskPosition());
        assertEquals(R.mipmap.ic_mask_big01, model.getMask());

        // the shape is centred in the 2:1 picture: its sides are cut away, its middle kept
        Bitmap out = save(editor);
        // y is the picture's vertical middle. left + 2 is at its very edge, where the shape cuts
        // the picture away; 2/5 of the width is still in the red half but inside the shape.
        int y = shown.getTop() + shown.getHeight() / 2;
        assertEquals(0, Color.alpha(out.getPixel(shown.getLeft() + 2, y)));
        assertEquals(Color.RED, out.getPixel(shown.getLeft() + shown.getWidth() * 2 / 5, y));

        history(editor, R.id.recyclerMask, 1, shown, R.id.qibRedo, R.id.qibUndo);
    }

    /** The padding slider waits for the picture: on one that does not load it moves and pads nothing. */
    @Test
    public void framePhotoSliderOnAnUnreadablePicturePadsNothing() throws Exception {
        FramePhotoActivity screen = start(FramePhotoActivity.class, new Intent(app(), FramePhotoActivity.class).putExtra("Picture", unreadable()));
        ((SeekBar) screen.findViewById(R.id.sb_position)).setProgress(40);
        // The label follows the progress even though no padding is applied.
        assertEquals("40", ((TextView) screen.findViewById(R.id.tv_position)).getText().toString());
        assertEquals(0, screen.findViewById(R.id.fl_picture).getPaddingTop());
    }

    /** Two quick taps on save: once the save screen is started, no loading dialog is left over the editor. */
    @Test
    public void doubleTapOnSaveLeavesNoLoadingDialog() throws Exception {
        FrameActivity editor = start(FrameActivity.class, new Intent(app(), FrameActivity.class).putExtra("Picture", picture(200, 100)));
        waitUntil(() -> ((ImageView) editor.findViewById(R.id.IMAGE_UPDATE)).getDrawable() != null);
        // Both clicks happen before anything is idled, so the second arrives while the first save
        // is still pending.
        editor.findViewById(R.id.top_bar_right_image).performClick();
        editor.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals(PsSaveActivity.class.getName(), waitStarted().getComponent().getClassName());
        // ShadowDialog keeps every dialog ever shown, so this requires each of them to be closed,
        // not just the latest.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void spaceEditorAppliesRatioAndCanvasKeepsHistoryAndSaves() throws Exception {
        SpaceActivity editor = start(SpaceActivity.class, new Intent(app(), SpaceActivity.class).putExtra("Picture", picture(200, 100)));
        ImageView shown = editor.findViewById(R.id.image_update);
        waitUntil(() -> shown.getDrawable() != null);
        ((SeekBar) editor.findViewById(R.id.seekbar_space)).setProgress(40);
        View box = editor.findViewById(R.id.fl_picture);
        // Here the padding comes from the shorter side of the box. For a 1000 x 600 box it is
        // (int) (600 / 600f * 60) = 60.
        assertEquals((int) (Math.min(box.getWidth(), box.getHeight()) / 600f * 60), shown.getPaddingTop());

        // Item 5 of the space strip opens the ratio screen, and its rb_ratio2 button yields 4:3.
        Intent tool = openTool(editor, R.id.recycler_space, 5, SpaceRatioActivity.class);
        SpaceRatioActivity ratio = start(SpaceRatioActivity.class, parcelled(tool));
        ratio.findViewById(R.id.rb_ratio2).performClick();
        ratio.findViewById(R.id.top_bar_right_image).performClick();
        waitUntil(ratio::isFinishing);
        assertEquals("4:3", answer(editor, tool, ratio).<ParamsModel>getParcelableExtra("Model").getRatio());
        // idle lets the editor lay out again after the result, before the box's layout params and
        // size are read.
        idle();
        assertEquals("4:3", ((ConstraintLayout.LayoutParams) box.getLayoutParams()).dimensionRatio);
        // The height must be three quarters of the width, give or take one pixel of rounding: a
        // 1000 pixel wide box must be 749 to 751 high.
        assertEquals(box.getWidth() * 3 / 4, box.getHeight(), 1);

        // Item 1 opens the canvas screen, which receives the model already holding 4:3 and must
        // return it unchanged, as checked below.
        tool = openTool(editor, R.id.recycler_space, 1, SpaceCanvasActivity.class);
        SpaceCanvasActivity canvas = start(SpaceCanvasActivity.class, parcelled(tool));
        // 2.5 / 6 of the width is the middle of the third of six equal spans, and the model check
        // below expects green from it.
        touch(canvas.findViewById(R.id.color_picker), 2.5f / 6);
        canvas.findViewById(R.id.btn_bg).performClick();
        // The background button opens the media picker, which pick answers with a 100 x 100
        // picture.
        assertEquals(MediaPickerActivity.class.getName(), nextStarted().getComponent().getClassName());
        String bg = picture(100, 100);
        pick(canvas, bg);
        waitUntil(() -> canvas.findViewById(R.id.iv_bg).getVisibility() == View.VISIBLE);
        canvas.findViewById(R.id.top_bar_right_image).performClick();
        ParamsModel model = answer(editor, tool, canvas).getParcelableExtra("Model");
        assertEquals(Color.GREEN, model.getMaskColor());
        assertEquals(bg, model.getBg());
        assertEquals("4:3", model.getRatio());
        // Once the result is applied, the editor shows the chosen background, with its mask layer
        // at alpha 0.3.
        waitUntil(() -> editor.findViewById(R.id.iv_bg).getVisibility() == View.VISIBLE);
        assertEquals(0.3f, editor.findViewById(R.id.v_mask).getAlpha(), 0.001f);

        // the blurred red corner of the background shows through the green mask
        Bitmap out = save(editor);
        // The saved picture spans the box's width.
        assertEquals(box.getWidth(), out.getWidth());
        int corner = out.getPixel(1, 1);
        assertTrue(Integer.toHexString(corner), Color.red(corner) > 150 && Color.green(corner) > 50 && Color.blue(corner) < 30);
        // The picture is still drawn above the background, so its right quarter stays blue.
        assertEquals(Color.BLUE, out.getPixel(out.getWidth() * 3 / 4, out.getHeight() / 2));

        // This editor uses item 0 of its strip for the history check.
        history(editor, R.id.recycler_space, 0, shown, R.id.qib_redo, R.id.qib_undo);
    }

    @Test
    public void subToolsReturnTheModelTheyWereGivenWithTheirChange() throws Exception {
        String path = picture(200, 100);
        // Every field is set, so each screen's round trip can be checked for the fields it should
        // leave alone.
        ParamsModel given = new ParamsModel();
        given.setMaskColor(Color.YELLOW);
        given.setMaskPosition(1);
        given.setMask(R.mipmap.ic_mask_big02);
        given.setRatio("4:5");
        given.setPaddingPercentage(70);

        // the shape chosen before starts selected; choosing it again removes the mask
        MaskShapeActivity shape = start(MaskShapeActivity.class, parcelled(MaskShapeActivity.Companion.createIntent(app(), path, given)));
        RecyclerView shapes = shape.findViewById(R.id.recycler_mask_shape);
        waitUntil(() -> ((ImageView) shape.findViewById(R.id.mask_shape)).getDrawable() != null);
        // idle lets the adapter apply the given selection before selectedPosition is read.
        idle();
        assertEquals(1, ((MaskShapeAdapter) shapes.getAdapter()).selectedPosition);
        clickItem(shapes, 1, 0);
        shape.findViewById(R.id.top_bar_right_image).performClick();
        // The result is read straight from the shadow, because no editor started this screen.
        ParamsModel back = parcelled(shadowOf(shape).getResultIntent()).getParcelableExtra("Model");
        // When the selection is cleared, both the index and the drawable come back as -1, while
        // the colour and the ratio come back as given.
        assertEquals(-1, back.getMaskPosition());
        assertEquals(-1, back.getMask());
        assertEquals(Color.YELLOW, back.getMaskColor());
        assertEquals("4:5", back.getRatio());

        // the ratio screen shows the given ratio; 1:1 sets the padding from the square's side
        SpaceRatioActivity ratio = start(SpaceRatioActivity.class, parcelled(SpaceRatioActivity.Companion.createIntent(app(), path, given)));
        // The given 4:5 ratio checks the third radio button.
        assertTrue(((RadioButton) ratio.findViewById(R.id.rb_ratio3)).isChecked());
        ratio.findViewById(R.id.rb_ratio1).performClick();
        // idle lets the box lay out as a square before confirming, so the padding below is
        // computed from that square's side.
        idle();
        ratio.findViewById(R.id.top_bar_right_image).performClick();
        waitUntil(ratio::isFinishing);
        back = parcelled(shadowOf(ratio).getResultIntent()).getParcelableExtra("Model");
        View box = ratio.findViewById(R.id.fl_picture);
        assertEquals(box.getWidth(), box.getHeight());
        assertEquals("1:1", back.getRatio());
        // The factor 30 goes with the given 70 % padding, as 60 went with 40 % above. For a 600
        // pixel side, (int) (600 / 600f * 30) = 30.
        assertEquals((int) (box.getWidth() / 600f * 30), back.getPaddingV());
        assertEquals(back.getPaddingV(), back.getPaddingH());
        // The ratio screen leaves the given mask index untouched.
        assertEquals(1, back.getMaskPosition());

        // leaving the canvas by its cancel button gives nothing back
        SpaceCanvasActivity canvas = start(SpaceCanvasActivity.class, parcelled(SpaceCanvasActivity.Companion.createIntent(app(), path, given)));
        // A colour is touched first, so the cancel is shown to drop even a change.
        touch(canvas.findViewById(R.id.color_list), 0);
        canvas.findViewById(R.id.top_bar_left_image).performClick();
        assertTrue(canvas.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(canvas).getResultCode());
        assertNull(shadowOf(canvas).getResultIntent());
    }

    /** Moves the padding slider to 40, picks the first frame and confirms. */
    private static void framePhoto(FramePhotoActivity screen) throws InterruptedException {
        // Waiting for the drawable and idling first lets the slider act on a loaded picture; the
        // slider test above shows that an unloaded picture gets no padding.
        ImageView shown = screen.findViewById(R.id.img_picture);
        waitUntil(() -> shown.getDrawable() != null);
        idle();
        ((SeekBar) screen.findViewById(R.id.sb_position)).setProgress(40);
        clickItem(screen.findViewById(R.id.recycler_frame_photo), 0, 0);
        // Choosing the first frame makes the frame overlay visible before the confirm.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frame).getVisibility());
        screen.findViewById(R.id.top_bar_right_image).performClick();
    }

    /** Clicks the tool in the editor's strip and returns the intent it launched. */
    private static Intent openTool(Activity editor, int strip, int position, Class<?> expected) {
        // The click goes to the row's qib_item view, and nextStarted returns the intent that this
        // click launched.
        clickItem(editor.findViewById(strip), position, R.id.qib_item);
        Intent tool = nextStarted();
        assertEquals(expected.getName(), tool.getComponent().getClassName());
        return tool;
    }

    /** Hands the finished sub-tool's result (RESULT_FIRST_USER) back to the editor, through a parcel. */
    private static Intent answer(Activity editor, Intent tool, Activity sub) {
        // The tool must already be finishing with RESULT_FIRST_USER, and the editor is given that
        // same code.
        assertTrue(sub.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(sub).getResultCode());
        Intent data = parcelled(shadowOf(sub).getResultIntent());
        // receiveResult pairs the data with the tool intent, as if the editor had started the tool
        // for a result; idle then lets the editor apply the model.
        shadowOf(editor).receiveResult(tool, Activity.RESULT_FIRST_USER, data);
        idle();
        return data;
    }

    /** The intent as the system hands it on: written to a parcel and read back. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The read must start from 0, because writing leaves the position at the end.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Once the copy is built, the parcel goes back to the pool.
        parcel.recycle();
        // Without the app's class loader, the ParamsModel extra could not be unparcelled when it
        // is read.
        copy.setExtrasClassLoader(ParamsModel.class.getClassLoader());
        return copy;
    }

    /** Saves through the top bar: a new file goes to the save screen, whose OK closes the editor. */
    private static Bitmap save(Activity editor) throws InterruptedException {
        editor.findViewById(R.id.top_bar_right_image).performClick();
        Intent save = waitStarted();
        assertEquals(PsSaveActivity.class.getName(), save.getComponent().getClassName());
        String path = save.getStringExtra("Picture");
        // A new path shows that the editor hands the save screen a new file rather than its input.
        assertNotEquals(editor.getIntent().getStringExtra("Picture"), path);
        Bitmap out = decode(path);
        // Cancelling the save screen keeps the editor open, so later steps such as history still
        // run on it.
        shadowOf(editor).receiveResult(save, Activity.RESULT_CANCELED, null);
        assertFalse(editor.isFinishing());
        return out;
    }

    /** A tool answers with a square picture; back shows the 2:1 original again, forward the square. */
    private static void history(Activity editor, int strip, int position, ImageView shown, int back, int forward)
            throws Exception {
        clickItem(editor.findViewById(strip), position, R.id.qib_item);
        Intent tool = nextStarted();
        // A RESULT_OK answer with a 60 x 60 picture adds a step whose picture is square, unlike
        // the 2:1 original, so square() tells the two apart.
        shadowOf(editor).receiveResult(tool, Activity.RESULT_OK, new Intent().putExtra("Picture", picture(60, 60)));
        waitUntil(() -> square(shown));
        // After a single step, only back is enabled.
        assertTrue(editor.findViewById(back).isEnabled());
        assertFalse(editor.findViewById(forward).isEnabled());
        editor.findViewById(back).performClick();
        // Going back restores the 2:1 picture and moves the enabled state to forward.
        waitUntil(() -> !square(shown));
        assertFalse(editor.findViewById(back).isEnabled());
        assertTrue(editor.findViewById(forward).isEnabled());
        editor.findViewById(forward).performClick();
        waitUntil(() -> square(shown));
        // After going forward again, forward is disabled, since nothing is left to redo.
        assertFalse(editor.findViewById(forward).isEnabled());
    }

    private static boolean square(ImageView view) {
        // A missing drawable counts as not square.
        return view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() == view.getDrawable().getIntrinsicHeight();
    }

    /** Touches the view at the given fraction of its width. */
    static void touch(View view, float fraction) {
        long now = SystemClock.uptimeMillis();
        // The extra pixel keeps x inside the view when the fraction is 0, and height / 2 is the
        // vertical middle.
        float x = view.getWidth() * fraction + 1;
        // Down and up share one timestamp, so the view receives a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }
}
