/*
 * Shows a row of category buttons above a non-swipeable pager of four video lists, and plays a
 * video chosen on any page. Each page is a TypeFragment given this fragment as its
 * VideoSelectListener. A selection is stored in selectedVideo and requestAction is called; the
 * runnable posted by postInit then starts the player with that video's title and URL and clears
 * it. Tapping a category highlights it and jumps the pager to the page with the same index.
 */
package com.bramerel.puzzle.edit.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bramerel.puzzle.edit.activity.SimplePlayer;
import com.bramerel.puzzle.edit.adapter.TextButtonAdapter;
import com.bramerel.puzzle.edit.base.BaseFragment;
import com.bramerel.puzzle.edit.entity.VideoModel;
import com.bramerel.puzzle.edit.ui.PageFragment;
import com.bramerel.puzzle.edit.util.VideoSelectListener;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.puzzle.sauce.R;

public class TabFrament extends BaseFragment implements VideoSelectListener {

    @BindView(R.id.tabList)
    RecyclerView btnList;
    @BindView(R.id.pager)
    QMUIViewPager pager;

    private int selectedCategory = -1;
    private TextButtonAdapter categoryAdapter;
    /**
     * Four titles for four pages, in page order: index n selects page n, so any added title needs
     * a matching page.
     */
    private String[] categoryTitles = {"全部", "自拍技巧", "人物拍照", "风景拍摄"};
    private ArrayList<PageFragment> pages;
    private VideoModel selectedVideo;

    @Override
    public void onVideoSelected(VideoModel video) {
        selectedVideo = video;
        requestAction();
    }

    /**
     * Serves a fixed list of pages. Because the child fragment manager is passed in, the pages are
     * nested under this fragment, which lets each one find it through getParentFragment.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        private List<PageFragment> pageList;

        public PagerAdapter(FragmentManager fm, List<PageFragment> pageList) {
            super(fm);
            this.pageList = pageList;
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pageList.get(position);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab;
    }

    @Override
    protected void initViews() {
        setupPages();
        initCategoryList();
    }

    private void setupPages() {
        pages = new ArrayList<>();
        // Types 1 to 4 choose which slice of videos each page lists; see
        // TypeFragment.getVideosForType.
        pages.add(TypeFragment.newInstance(1, this));
        pages.add(TypeFragment.newInstance(2, this));
        pages.add(TypeFragment.newInstance(3, this));
        pages.add(TypeFragment.newInstance(4, this));
        pager.setAdapter(new PagerAdapter(getChildFragmentManager(), pages));
        // Swiping is off, so the page changes only through the category buttons.
        pager.setSwipeable(false);
    }

    private void initCategoryList() {
        categoryAdapter = new TextButtonAdapter(Arrays.asList(categoryTitles));
        btnList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        btnList.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(this::onCategorySelected);
    }

    @Override
    protected void postInit() {
        btnList.post(new Runnable() {
            @Override
            public void run() {
                // selectedVideo is null when no video was picked since the last run, and then
                // nothing plays.
                if (selectedVideo != null) {
                    SimplePlayer.start(context, selectedVideo.title, selectedVideo.url);
                }
                // Cleared after each run so the same video does not start again on a later
                // postInit.
                selectedVideo = null;
            }
        });
    }

    private void onCategorySelected(BaseQuickAdapter adapter, View view, int position) {
        categoryAdapter.setSelectedPosition(position);
        selectedCategory = position;
        // Positions 0 to 3 map to the same page index with no animation; any other position
        // changes the highlight but not the page.
        switch (position) {
            case 0:
                pager.setCurrentItem(0, false);
                break;
            case 1:
                pager.setCurrentItem(1, false);
                break;
            case 2:
                pager.setCurrentItem(2, false);
                break;
            case 3:
                pager.setCurrentItem(3, false);
                break;
        }
    }
}
