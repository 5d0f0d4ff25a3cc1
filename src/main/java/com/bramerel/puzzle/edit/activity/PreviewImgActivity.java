package com.bramerel.puzzle.edit.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.bramerel.puzzle.edit.ViewIds;
import com.bramerel.puzzle.edit.util.ImageShare;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import h.q;
import h.x.c.l;
import h.x.d.j_2;

import java.util.HashMap;

import photo.puzzle.sauce.R;

/**
 * 预览图片
 */

public final class PreviewImgActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_img;
    }

    @Override
    protected void initViews() {
        // Setup stops here when shouldSkipInit() returns true, so no listeners, picture or ads are
        // set.
        if (shouldSkipInit()) return;

        ((QMUITopBarLayout) findViewByIdCached(ViewIds.topBar)).g().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PreviewImgActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findViewByIdCached(ViewIds.topBar)).u("分享", R.id.top_bar_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Shares the file at the path this activity was opened with, not the decoded
                // bitmap.
                ImageShare.shareImage(PreviewImgActivity.this.context, PreviewImgActivity.this.getPicturePath());
            }
        });

        // The first callback shows the decoded picture in the zoomable PhotoView; the second shows
        // an error tip on the top bar if loading fails.
        this.loadPicture(new l<Bitmap, q>() {
            @Override
            public q invoke(Bitmap it) {
                j_2.e(it, "it");
                ((PhotoView) PreviewImgActivity.this.findViewByIdCached(ViewIds.photoView)).setImageBitmap(it);
                return q.a;
            }
        }, new h.x.c.a<q>() {
            @Override
            public q invoke() {
                PreviewImgActivity.this.showTip((QMUITopBarLayout) PreviewImgActivity.this.findViewByIdCached(ViewIds.topBar), "图片错误");
                return q.a;
            }
        });

        setupAds(
                (FrameLayout) findViewByIdCached(ViewIds.flAdTop),
                (FrameLayout) findViewByIdCached(ViewIds.flAdBottom)
        );
    }
    private HashMap viewCache;

    /**
     * Looks up each view once and stores it by id. A null lookup result is stored but still looked
     * up again on the next call.
     */
    public View findViewByIdCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    }
