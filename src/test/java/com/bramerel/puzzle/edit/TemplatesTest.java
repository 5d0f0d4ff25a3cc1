package com.bramerel.puzzle.edit;

import static com.bramerel.puzzle.edit.CollageTest.loaded;
import static com.bramerel.puzzle.edit.CollageTest.started;
import static com.bramerel.puzzle.edit.TestSupport.app;
import static com.bramerel.puzzle.edit.TestSupport.decode;
import static com.bramerel.puzzle.edit.TestSupport.idle;
import static com.bramerel.puzzle.edit.TestSupport.nextStarted;
import static com.bramerel.puzzle.edit.TestSupport.pick;
import static com.bramerel.puzzle.edit.TestSupport.picture;
import static com.bramerel.puzzle.edit.TestSupport.start;
import static com.bramerel.puzzle.edit.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.puzzle.edit.activity.FrameType2Activity;
import com.bramerel.puzzle.edit.activity.FrameType3Activity;
import com.bramerel.puzzle.edit.activity.FrameTypeActivity;
import com.bramerel.puzzle.edit.activity.JigsawActivity;
import com.bramerel.puzzle.edit.activity.JigsawModelActivity;
import com.bramerel.puzzle.edit.activity.PsSaveActivity;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.ui.MediaPickerActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import photo.puzzle.sauce.R;

/** The collage templates of the second tab: the jigsaw grid, the three frame types and the layout list. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    @Test
    public void gridTemplatePicksItsPicturesAndOpensItsCollage() throws Exception {
        MainActivity main = tab2();
        RecyclerView grid = main.findViewById(R.id.rv1);
        grid.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.img).performClick();
        idle();
        Intent request = pick(main, pictures(5));
        assertEquals(5, request.getIntExtra(MediaPickerActivity.MIN, 0));
        assertEquals(5, request.getIntExtra(MediaPickerActivity.MAX, 0));
        Intent next = nextStarted();
        assertEquals(JigsawActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("Type", -1));
        assertEquals(5, next.getIntExtra("PieceSize", -1));
        assertEquals(13, next.getIntExtra("ThemeId", -1));
        assertEquals(5, next.getParcelableArrayListExtra("MediaModel").size());
        assertFalse(loaded(next).isFinishing());
    }

    @Test
    public void frameTypeSavesItsThreePictures() throws Exception {
        frameTemplateSaves(R.id.icon1, FrameTypeActivity.class, 3);
    }

    @Test
    public void frameType2SavesItsThreePictures() throws Exception {
        frameTemplateSaves(R.id.icon2, FrameType2Activity.class, 3);
    }

    @Test
    public void frameType3SavesItsFourPictures() throws Exception {
        frameTemplateSaves(R.id.user, FrameType3Activity.class, 4);
    }

    /** Shortcut click, the pick, the frame screen with the pictures, save: the save screen gets them drawn. */
    private static void frameTemplateSaves(int button, Class<? extends Activity> screen, int count) throws Exception {
        MainActivity main = tab2();
        main.findViewById(button).performClick();
        idle();
        String[] paths = pictures(count);
        Intent request = pick(main, paths);
        assertEquals(count, request.getIntExtra(MediaPickerActivity.MAX, 0));
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        ArrayList<MediaModel> models = next.getParcelableArrayListExtra("models");
        assertEquals(paths[count - 1], models.get(count - 1).getPath());

        Activity frame = start(screen, next);
        ImageView last = frame.findViewById(count == 4 ? R.id.img4 : R.id.img3);
        waitUntil(() -> last.getDrawable() != null);
        frame.findViewById(R.id.top_bar_right_image).performClick();
        Bitmap saved = decode(started(PsSaveActivity.class).getStringExtra("Picture"));
        assertEquals(frame.findViewById(R.id.cl_edit).getWidth(), saved.getWidth());
        assertTrue(shows(saved, Color.RED) && shows(saved, Color.BLUE));
        assertTrue(frame.isFinishing());
    }

    @Test
    public void layoutListNeedsAChoiceThenPicksOnePictureAPiece() throws Exception {
        tab2().findViewById(R.id.more).performClick();
        idle();
        Intent intent = nextStarted();
        assertEquals(JigsawModelActivity.class.getName(), intent.getComponent().getClassName());
        JigsawModelActivity models = start(JigsawModelActivity.class, intent);
        models.findViewById(R.id.top_bar_right_text).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());

        // the last layout: the slant one of nine pieces
        RecyclerView list = models.findViewById(R.id.recycler_jigsaw);
        int lastPosition = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(lastPosition);
        idle();
        list.findViewHolderForAdapterPosition(lastPosition).itemView.performClick();
        models.findViewById(R.id.top_bar_right_text).performClick();
        idle();
        Intent request = pick(models, pictures(9));
        assertEquals(9, request.getIntExtra(MediaPickerActivity.MIN, 0));
        Intent next = nextStarted();
        assertEquals(JigsawActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("Type", -1));
        assertEquals(9, next.getIntExtra("PieceSize", -1));
        assertEquals(0, next.getIntExtra("ThemeId", -1));
        assertTrue(models.isFinishing());
        assertFalse(loaded(next).isFinishing());
    }

    @Test
    public void cancelledPickStartsNothingAndTheNextClickRunsItsOwnAction() throws Exception {
        MainActivity main = tab2();
        ((RecyclerView) main.findViewById(R.id.rv1)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.title).performClick();
        idle();
        Intent request = pick(main);
        assertEquals(0, request.getIntExtra(MediaPickerActivity.REQUEST_CODE, -1));
        // the picker is the last screen started
        assertEquals(request, nextStarted());
        main.findViewById(R.id.icon1).performClick();
        idle();
        assertEquals(9, pick(main).getIntExtra(MediaPickerActivity.REQUEST_CODE, -1));
        main.findViewById(R.id.start).performClick();
        idle();
        request = pick(main);
        assertEquals(request, nextStarted());
    }

    private static MainActivity tab2() {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        return main;
    }

    private static String[] pictures(int count) throws IOException {
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            paths[i] = picture(40, 40);
        }
        return paths;
    }

    private static boolean shows(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x += 4) {
            for (int y = 0; y < bitmap.getHeight(); y += 4) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }
}
