/*
 * Shows one picture in a zoomable PhotoView. The top bar has a back button that finishes the
 * screen and a share button that passes getPicturePath to ImageShare. initData builds the top bar,
 * loads the bitmap through loadPicture and then the banner, and findViewByIdCached serves every
 * view lookup from a per-activity map.
 */
package com.bramerel.puzzle.edit.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.bramerel.puzzle.edit.ViewIds;
import com.bramerel.puzzle.edit.util.ImageShare;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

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
    protected void initData() {
        // When the skip check holds, no buttons, picture or banner are set up.
        if (shouldSkipInit()) return;

        ((QMUITopBarLayout) findViewByIdCached(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PreviewImgActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findViewByIdCached(ViewIds.topBar)).addRightTextButton("分享", R.id.top_bar_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Shares by file path, so this does not depend on whether the bitmap loaded.
                ImageShare.share(PreviewImgActivity.this.context, PreviewImgActivity.this.getPicturePath());
            }
        });

        // A failed load leaves the PhotoView empty and shows a tip dialog anchored to the top bar.
        this.loadPicture(new Function1<Bitmap, Unit>() {
            @Override
            public Unit invoke(Bitmap it) {
                Intrinsics.checkNotNullParameter(it, "it");
                ((PhotoView) PreviewImgActivity.this.findViewByIdCached(ViewIds.photoView)).setImageBitmap(it);
                return Unit.INSTANCE;
            }
        }, new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                PreviewImgActivity.this.showTipDialog(PreviewImgActivity.this.findViewByIdCached(ViewIds.topBar), "图片错误");
                return Unit.INSTANCE;
            }
        });

        loadBanner(
                (FrameLayout) findViewByIdCached(ViewIds.flAdTop),
                (FrameLayout) findViewByIdCached(ViewIds.flAdBottom)
        );
    }
    private HashMap viewCache;

    /**
     * Lazy id cache: a hit skips findViewById, and a miss looks the view up and stores it, even
     * when the result is null.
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
