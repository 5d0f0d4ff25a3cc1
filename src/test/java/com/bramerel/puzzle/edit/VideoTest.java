package com.bramerel.puzzle.edit;

import static com.bramerel.puzzle.edit.TestSupport.app;
import static com.bramerel.puzzle.edit.TestSupport.idle;
import static com.bramerel.puzzle.edit.TestSupport.nextStarted;
import static com.bramerel.puzzle.edit.TestSupport.start;
import static com.bramerel.puzzle.edit.TestSupport.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.puzzle.edit.activity.SimplePlayer;
import com.bramerel.puzzle.edit.fragment.TabFrament;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import photo.puzzle.sauce.R;

/**
 * The video tutorials. No screen of the app hosts TabFrament (MainActivity's pager holds three other pages), so the
 * test hosts it in a plain FragmentActivity, the way any host would add it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /** The grid of the page on show. */
    private static RecyclerView shownGrid(View root) {
        for (RecyclerView grid : views(root, RecyclerView.class)) {
            if (grid.getId() == R.id.list1 && grid.getGlobalVisibleRect(new Rect())) {
                return grid;
            }
        }
        throw new AssertionError("no video grid on show");
    }

    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void chosenTutorialOpensThePlayerWithIt() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabFrament()).commitNow();
        idle();
        View root = host.getWindow().getDecorView();
        assertEquals("视频 31", ((TextView) item(shownGrid(root), 0).findViewById(R.id.title)).getText().toString());
        item(host.findViewById(R.id.tabList), 2).performClick();
        idle();
        RecyclerView grid = shownGrid(root);
        assertEquals(10, grid.getAdapter().getItemCount());
        item(grid, 1).performClick();
        idle();
        Intent play = nextStarted();
        assertEquals(SimplePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("视频 12", play.getStringExtra("title"));
        assertEquals(app().getString(R.string.server_url) + "video/12.mp4", play.getStringExtra("rawId"));

        SimplePlayer player = start(SimplePlayer.class, play);
        ShadowVideoView video = shadowOf(views(player.getWindow().getDecorView(), VideoView.class).get(0));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(views(player.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(t -> t.getText().toString().equals("视频 12") && t.isShown()));
    }

    /** Once the host is re-created, the pages the pager takes back from the saved state still open the player. */
    @Test
    public void restoredPagesStillOpenThePlayer() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TabFrament()).commitNow();
        idle();
        FragmentActivity host = controller.recreate().get();
        idle();
        item(shownGrid(host.getWindow().getDecorView()), 0).performClick();
        idle();
        assertEquals("视频 31", nextStarted().getStringExtra("title"));
    }

    @Test
    public void backLeavesFullScreenBeforeThePlayer() {
        Intent play = new Intent(app(), SimplePlayer.class).putExtra("title", "视频 1").putExtra("rawId", "video/1.mp4");
        SimplePlayer player = start(SimplePlayer.class, play);
        Button fullScreen = views(player.getWindow().getDecorView(), Button.class).stream()
                .filter(b -> b.getText().toString().equals("全屏")).findFirst().get();
        fullScreen.performClick();
        assertEquals("退出全屏", fullScreen.getText().toString());
        player.onBackPressed();
        assertFalse(player.isFinishing());
        assertEquals("全屏", fullScreen.getText().toString());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
