/*
 * Robolectric test of the home screen's tab bar. It collects the three tab views and taps them in
 * the order 1, 2, 0. After each tap it checks that the pager moved to that index and that only
 * that page's marker view is visible on screen. tap sends a raw down and up pair rather than a
 * click.
 */
package com.bramerel.puzzle.edit;

import static com.bramerel.puzzle.edit.TestSupport.app;
import static com.bramerel.puzzle.edit.TestSupport.idle;
import static com.bramerel.puzzle.edit.TestSupport.start;
import static com.bramerel.puzzle.edit.TestSupport.views;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.tab.QMUITabView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import photo.puzzle.sauce.R;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void tappingEachTabShowsItsPage() {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        List<QMUITabView> tabs = views(main.findViewById(R.id.tabs), QMUITabView.class);
        assertEquals(3, tabs.size());
        ViewPager pager = main.findViewById(R.id.pager);
        // pageViews[i] is a view expected only on page i, so whether it is visible tells which
        // page is showing.
        int[] pageViews = {R.id.start, R.id.more, R.id.feedback};
        // Tab 0 comes last, so the return to the first page is checked after leaving it.
        for (int tab : new int[] {1, 2, 0}) {
            tap(tabs.get(tab));
            assertEquals(tab, pager.getCurrentItem());
            for (int page = 0; page < pageViews.length; page++) {
                View view = main.findViewById(pageViews[page]);
                // a page off screen may not exist yet, or lies outside the pager's visible area
                assertEquals(page == tab, view != null && view.getGlobalVisibleRect(new Rect()));
            }
        }
    }

    /** A finger's tap: the tab views take touches, not clicks. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The up follows the down by 50 ms, and idle then runs the page change.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }
}
