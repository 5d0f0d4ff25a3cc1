/*
 * Main screen with three fragment pages, a bottom tab segment and a banner area. initData builds
 * the tabs, then the pager, then the banner. The pager is linked to the tabs that were already
 * added, so tab order must match fragment order: index 0 home, 1 puzzle, 2 mine. Swiping is turned
 * off, so pages change only through tab taps. The banner step ends early when ads are closed.
 */
package com.bramerel.puzzle.edit;

import android.graphics.Typeface;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.bramerel.puzzle.edit.base.AppConfig;
import com.bramerel.puzzle.edit.base.AdManager;
import com.bramerel.puzzle.edit.base.BaseActivity;
import com.bramerel.puzzle.edit.fragment.HomeFrament;
import com.bramerel.puzzle.edit.fragment.SettingFragment;
import com.bramerel.puzzle.edit.fragment.Tab2Frament;
import com.bramerel.puzzle.edit.ui.PageFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import photo.puzzle.sauce.R;

public class MainActivity extends BaseActivity {
    /**
     * Filled in by MainActivity_ViewBinding from the ids in activity_main.
     */
    @BindView(R.id.pager)
    QMUIViewPager viewPager;
    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;
    private ArrayList<PageFragment> fragments;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    public MainActivity() {
        new HashMap<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // Uses fade animations for the transition into this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Tabs must exist before setupViewPager links the segment to the pager.
        this.setupTabs();
        this.setupViewPager();
        setupBanner();
    }

    private void setupViewPager() {
        fragments = new ArrayList<>();
        fragments.add(new HomeFrament());//首页
        fragments.add(new Tab2Frament());//拼图
        fragments.add(new SettingFragment());//我的
        viewPager.setAdapter(new FragmentAdapter(this.getSupportFragmentManager(), fragments));
        // With swiping off, switching pages relies entirely on the tab segment.
        viewPager.setSwipeable(false);
        // Passing false keeps the three tabs built in setupTabs instead of taking tab titles from
        // the adapter, which defines none.
        this.tabSegment.setupWithViewPager(viewPager, false);
    }

    private void setupTabs() {
        QMUITabBuilder tabBuilder = tabSegment.tabBuilder();
        // Shared settings for all three tabs: bold text, 11dp for both normal and selected states,
        // selected icons not enlarged, and icons drawn without color changes; each tab below then
        // sets only its own drawables and text.
        tabBuilder.setTypeface(null, Typeface.DEFAULT_BOLD).setSelectedIconScale(1.00F).setTextSize(QMUIDisplayHelper.dp2px(this,11), QMUIDisplayHelper.dp2px(this,11)).setDynamicChangeIconColor(false);

        tabBuilder.setNormalDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab1_nor)).setSelectedDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab1_sel)).setText("首页").setDynamicChangeIconColor(false).skinChangeWithTintColor(false);
        QMUITab tab1 = tabBuilder.build(this);

        tabBuilder.setNormalDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab2_nor)).setSelectedDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab2_sel)).setText("照片拼图").setDynamicChangeIconColor(false).skinChangeWithTintColor(false);
        QMUITab tab2 = tabBuilder.build(this);

        tabBuilder.setNormalDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab5_nor)).setSelectedDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.mipmap.tab5_sel)).setText("我的").setDynamicChangeIconColor(false).skinChangeWithTintColor(false);
        QMUITab tab3 = tabBuilder.build(this);
        this.tabSegment.addTab(tab1);
        this.tabSegment.addTab(tab2);
        this.tabSegment.addTab(tab3);
        // Makes the segment show the tabs added above.
        this.tabSegment.notifyDataChanged();
    }
    /**
     * 添加banner广告
     */
    private void setupBanner() {
        // When ads are closed, neither AdManager nor loadBanner is touched.
        if (AppConfig.adClosed) return;
        // Only mode 2 attaches AdManager to this activity and disables it before the banner loads;
        // other modes go straight to loadBanner.
        if(AppConfig.adMode==2){
            AdManager adManager = AdManager.getInstance();
            adManager.attach(MainActivity.this);
            adManager.setEnabled(false);
        }
        // Passes both banner containers: the bound field and bannerView2, which is looked up
        // directly.
        loadBanner(bannerView,findViewById(R.id.bannerView2));
    }
    /**
     * Serves the same fragment instances held in the list; valid positions are 0 to size minus
     * one.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        private List<PageFragment> fragments;

        public FragmentAdapter(FragmentManager fm, List<PageFragment> fragments) {
            super(fm);
            // Keeps the caller's list rather than a copy, so page count and order follow that
            // list.
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }
    }

}
