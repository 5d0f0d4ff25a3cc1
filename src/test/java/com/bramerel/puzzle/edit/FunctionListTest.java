/*
 * Robolectric test of the path from the home screen through the tool list to an editor. The home
 * screen's edit button launches the list, which the test starts from that intent. Row 3 is clicked
 * twice: the first picker request is answered with no picture, and the second with a 40 x 40 one.
 * The editor intent that follows must name the rotate screen and carry the picked path.
 */
package com.bramerel.puzzle.edit;

import static com.bramerel.puzzle.edit.TestSupport.app;
import static com.bramerel.puzzle.edit.TestSupport.idle;
import static com.bramerel.puzzle.edit.TestSupport.nextStarted;
import static com.bramerel.puzzle.edit.TestSupport.pick;
import static com.bramerel.puzzle.edit.TestSupport.picture;
import static com.bramerel.puzzle.edit.TestSupport.start;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.puzzle.edit.activity.FunctionActivity;
import com.bramerel.puzzle.edit.activity.PsRotateActivity;
import com.doris.media.picker.ui.MediaPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import photo.puzzle.sauce.R;

/** The tool list: home's "edit" opens it, a row picks a picture and opens its editor with it. */
@RunWith(RobolectricTestRunner.class)
public class FunctionListTest {

    @Test
    public void rowPicksAPictureAndOpensItsEditorAndACancelOpensNone() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        main.findViewById(R.id.edit).performClick();
        idle();
        Intent intent = nextStarted();
        assertEquals(FunctionActivity.class.getName(), intent.getComponent().getClassName());
        FunctionActivity list = start(FunctionActivity.class, intent);
        RecyclerView rows = list.findViewById(R.id.rv1);

        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        Intent request = pick(list);
        // The picker request carries the row's position, 3, as its request code.
        assertEquals(3, request.getIntExtra(MediaPickerActivity.REQUEST_CODE, -1));
        // With no picture picked, the next recorded start must be that picker request, not an
        // editor.
        assertEquals(request, nextStarted());

        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        String path = picture(40, 40);
        pick(list, path);
        Intent editor = nextStarted();
        assertEquals(PsRotateActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra("Picture"));
    }
}
