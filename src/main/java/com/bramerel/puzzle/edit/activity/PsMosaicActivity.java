/*
 * Hosts a screen where the user paints mosaic strokes over a loaded picture and then saves the
 * result. initData wires the top bar, the size slider and the undo and clear buttons to a
 * MosaicView, and loads the picture, whose bitmap fitMosaicView sizes to the frame and displays.
 * onPostInit schedules saveMosaic, which writes the stroked bitmap on a worker thread and hands
 * the saved path to PsSaveActivity. Every view lookup goes through findCachedView, which keeps
 * found views in a map keyed by id.
 */
package com.bramerel.puzzle.edit.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramerel.puzzle.edit.App;
import com.bramerel.puzzle.edit.ViewIds;
import com.bramerel.puzzle.edit.util.ImageUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.widget.MosaicView;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.anko.internals.AnkoInternals;

import photo.puzzle.sauce.R;

/**
 * Mosaic activity.
 */

public final class PsMosaicActivity extends BaseActivity {
    /**
     * Both methods store the picture string under the extra key "Picture"; start does nothing when
     * context is null, while createIntent has no such check.
     */
    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Ignores the marker and delegates to the private constructor; the static launcher field
         * passes null for it.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context, String picture) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PsMosaicActivity.class, new Pair[]{TuplesKt.to("Picture", picture)});
            }
        }

        public final Intent createIntent(Context context, String picture) {
            Intent intent = new Intent(context, PsMosaicActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }
    }


    /**
     * Single shared Launcher through which other screens open this one.
     */
    public static final Launcher launcher = new Launcher(null);

    /**
     * Created on first use by findCachedView and maps view ids to views already looked up.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_mosaic;
    }

    @Override
    protected void initData() {
        // When the base class says to skip, no listener below is attached and no picture is
        // loaded.
        if (shouldSkipInit()) return;
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle("马赛克");
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PsMosaicActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PsMosaicActivity.this.requestPostInit();
            }
        });

        // On success the bitmap is sized and shown; on failure a tip dialog is anchored to the top
        // bar instead.
        loadPicture(new Function1<Bitmap, Unit>() {
            @Override
            public Unit invoke(Bitmap bitmap) {
                PsMosaicActivity.this.fitMosaicView(bitmap);
                return Unit.INSTANCE;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                PsMosaicActivity.this.showTipDialog(PsMosaicActivity.this.findCachedView(ViewIds.top_bar), "图片错误");
                return Unit.INSTANCE;
            }
        });

        ((SeekBar) findCachedView(ViewIds.sb_size)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The label shows progress plus 10, so progress 0 reads 10 and progress 40 reads 50;
            // the MosaicView itself is not changed while dragging.
            @Override
            @SuppressLint("SetTextI18n")
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ((TextView) PsMosaicActivity.this.findCachedView(ViewIds.tv_size)).setText(String.valueOf(progress + 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The size reaches the MosaicView only when the drag ends, with the same plus-10
            // offset as the label, so the brush size is never below 10.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ((MosaicView) PsMosaicActivity.this.findCachedView(ViewIds.mosaic)).setMosaicSize((float) (seekBar.getProgress() + 10));
            }
        });
        findCachedView(ViewIds.btn_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((MosaicView) PsMosaicActivity.this.findCachedView(ViewIds.mosaic)).undo();
            }
        });
        findCachedView(ViewIds.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((MosaicView) PsMosaicActivity.this.findCachedView(ViewIds.mosaic)).clear();
            }
        });
        loadBanner((FrameLayout) findCachedView(ViewIds.fl_container), findCachedView(ViewIds.fl_container_sub));
    }

    /** Sizes the mosaic view to the bitmap's aspect ratio inside the picture frame. */
    private final void fitMosaicView(final Bitmap bitmap) {
        // Posted to the frame's queue so it runs later on the UI thread, by which point the frame
        // has normally been laid out and reports a real width and height.
        findCachedView(ViewIds.fl_picture).post(new Runnable() {
            @Override
            public final void run() {
                ViewGroup.LayoutParams layoutParams = ((MosaicView) PsMosaicActivity.this.findCachedView(ViewIds.mosaic)).getLayoutParams();
                // Aspect ratio of the bitmap, width divided by height.
                float width = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
                FrameLayout frameLayout = (FrameLayout) PsMosaicActivity.this.findCachedView(ViewIds.fl_picture);
                float width2 = (float) frameLayout.getWidth();
                FrameLayout frameLayout2 = (FrameLayout) PsMosaicActivity.this.findCachedView(ViewIds.fl_picture);
                // A picture proportionally wider than the frame fills the frame's width: a
                // 2000x1000 bitmap (ratio 2) in a 1080x1440 frame (ratio 0.75) gets 1080x540.
                if (width > width2 / ((float) frameLayout2.getHeight())) {
                    FrameLayout frameLayout3 = (FrameLayout) PsMosaicActivity.this.findCachedView(ViewIds.fl_picture);
                    layoutParams.width = frameLayout3.getWidth();
                    FrameLayout frameLayout4 = (FrameLayout) PsMosaicActivity.this.findCachedView(ViewIds.fl_picture);
                    layoutParams.height = (int) (((float) frameLayout4.getWidth()) / width);
                } else {
                    // Otherwise it fills the frame's height: a 1000x2000 bitmap (ratio 0.5) in the
                    // same frame gets 720x1440; equal ratios also take this branch.
                    FrameLayout frameLayout5 = (FrameLayout) PsMosaicActivity.this.findCachedView(ViewIds.fl_picture);
                    layoutParams.width = (int) (((float) frameLayout5.getHeight()) * width);
                    FrameLayout frameLayout6 = (FrameLayout) PsMosaicActivity.this.findCachedView(ViewIds.fl_picture);
                    layoutParams.height = frameLayout6.getHeight();
                }
                MosaicView mosaicView = (MosaicView) PsMosaicActivity.this.findCachedView(ViewIds.mosaic);
                // Reassigning the layout params is what makes the view pick up the changed width
                // and height.
                mosaicView.setLayoutParams(layoutParams);
                MosaicView mosaicView2 = (MosaicView) PsMosaicActivity.this.findCachedView(ViewIds.mosaic);
                mosaicView2.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        // Posting defers saveMosaic until the current UI message, including the base post-init
        // work, has finished.
        findCachedView(ViewIds.top_bar).post(new Runnable() {
            @Override
            public final void run() {
                PsMosaicActivity.this.saveMosaic();
            }
        });
    }

    private final void saveMosaic() {
        MosaicView mosaicView = (MosaicView) findCachedView(ViewIds.mosaic);
        // With no strokes there is nothing to save, so the screen just closes and PsSaveActivity
        // is not started.
        if (mosaicView.hasStrokes()) {
            showEmptyLoadingDialog();
            // The arguments start a non-daemon thread at once, with no class loader, no name and
            // default priority, so the bitmap is written off the UI thread while the loading
            // dialog is shown.
            ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    final String picture = ImageUtils.saveBitmap(context, mosaicView.getImageBitmap(), App.getInstance().getCacheTempPath2());
                    // Dismissing the dialog, opening the next screen and finishing must run on the
                    // UI thread, so they are posted back with the saved path.
                    PsMosaicActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            PsMosaicActivity.this.dismissLoadingDialog();
                            PsSaveActivity.Companion.start(PsMosaicActivity.this.activity, picture);
                            PsMosaicActivity.this.finish();
                        }
                    });
                    return Unit.INSTANCE;
                }
            });
            return;
        }
        finish();
    }

    /**
     * A lookup that finds nothing stores null, which get then returns as a miss, so findViewById
     * is tried again on the next call for that id.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
