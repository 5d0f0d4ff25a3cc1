/*
 * Shows the picture named in the launch intent inside a blur view, lets the user set the blur
 * strength with a seek bar, and hands the saved blurred image back to the caller. initData wires
 * the top bar, starts loading the picture with BitmapCallback and ErrorCallback, and hooks up the
 * seek bar. BitmapCallback passes the bitmap to fitImageToFrame, which sizes the blur view and
 * then sets the image. The confirm button goes through requestPostInit, while onPostInit queues
 * exportBlurredPicture; the bitmap is saved in ExportTask on a worker thread, and the result is
 * set and the screen finished on the UI thread.
 */
package com.bramerel.puzzle.edit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.bramerel.puzzle.edit.App;
import com.bramerel.puzzle.edit.ViewIds;
import com.bramerel.puzzle.edit.util.ImageUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.widget.BlurView;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import photo.puzzle.sauce.R;

import java.util.HashMap;

/**
 * 虚化界面.
 */
public final class PsBlurActivity extends BaseActivity {

    /**
     * Single shared instance through which callers reach createIntent, built with a null marker
     * argument.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds an explicit intent for this screen with the picture string under the extra key
         * "Picture"; a caller that starts it for a result gets the saved path set when the export
         * finishes.
         */
        public final Intent createIntent(Context context, String picture) {
            Intent intent = new Intent(context, PsBlurActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_blur;
    }

    @Override
    protected void initData() {
        // When the base class says setup should be skipped, no title, buttons, loading, listeners
        // or banners are set up.
        if (shouldSkipInit()) {
            return;
        }

        ((QMUITopBarLayout) findCachedViewById(ViewIds.topbar)).setTitle("虚化");
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topbar)).addLeftImageButton(R.mipmap.ic_ps_cancel,
                R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View receiver) {
                PsBlurActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topbar)).addRightImageButton(R.mipmap.ic_ps_sure,
                R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View receiver) {
                // Confirm does not export here; the save runs from onPostInit, which posts the
                // export onto the top bar's queue.
                PsBlurActivity.this.requestPostInit();
            }
        });

        // Loading reports back through two function objects: a loaded bitmap is fitted to the
        // frame, and a failure shows a tip anchored on the top bar.
        loadPicture(new BitmapCallback(), new ErrorCallback());
        ((SeekBar) findCachedViewById(ViewIds.sb_size))
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    // The blur changes only when the finger lifts, not on each progress step, so
                    // dragging does not re-blur repeatedly; progress is divided by 100, so
                    // progress 35 gives level 0.35.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        ((BlurView) findCachedViewById(ViewIds.blur)).setBlurLevel(seekBar.getProgress() / 100.0f);
                    }
                });
        loadBanner((FrameLayout) findCachedViewById(ViewIds.banner_top),
                (FrameLayout) findCachedViewById(ViewIds.banner_bottom));
    }

    /**
     * Function object handed to loadPicture; invoke forwards the bitmap to onLoaded and returns
     * Unit as the function type requires.
     */
    final class BitmapCallback extends Lambda<Unit> implements Function1<Bitmap, Unit> {
        BitmapCallback() {
            super(1);
        }

        public final void onLoaded(Bitmap bitmap) {
            fitImageToFrame(bitmap);
        }

        @Override
        public Unit invoke(Bitmap obj) {
            onLoaded(obj);
            return Unit.INSTANCE;

        }
    }

    /**
     * Function object for a failed load; invoke shows the tip and returns Unit as the function
     * type requires.
     */
    final class ErrorCallback extends Lambda<Unit> implements Function0<Unit> {
        ErrorCallback() {
            super(0);
        }

        public final void onError() {
            showTipDialog(findCachedViewById(ViewIds.topbar), "图片错误");
        }

        @Override
        public Unit invoke() {
            onError();
            return Unit.INSTANCE;

        }
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topbar)).post(new Runnable() {
            @Override
            public final void run() {
                PsBlurActivity.this.exportBlurredPicture();
            }
        });
    }

    private final void exportBlurredPicture() {
        // With no picture loaded there is nothing to save, and the screen just closes.
        if (((BlurView) findCachedViewById(ViewIds.blur)).getImageBitmap() == null) {
            finish();
            return;
        }
        // The loading dialog stays up until ExportTask's UI-thread step dismisses it; the thread
        // starts at once as a non-daemon thread, and the -1 priority leaves its priority
        // unchanged.
        showEmptyLoadingDialog();
        // Save the blurred bitmap on a worker thread.
        ThreadsKt.thread(true, false, null, null, -1, new ExportTask());
    }

    final class ExportTask extends Lambda<Unit> implements Function0<Unit> {
        ExportTask() {
            super(0);
        }

        public final void export() {
            // The bitmap is read from the view off the UI thread and written to the shared temp
            // cache path, in a new file each time.
            final String picture
                    = ImageUtils.saveBitmap(context, ((BlurView) findCachedViewById(ViewIds.blur))
                    .getImageBitmap(), App.getInstance().getCacheTempPath2());
            // Dismissing the dialog, setting the result and finishing touch the UI, so they are
            // posted back to the main thread; setResult runs before finish so the caller receives
            // it.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    dismissLoadingDialog();
                    // The saved path is returned in an intent built by createResultIntent.
                    setResult(RESULT_OK, createResultIntent(picture));
                    finish();
                }
            });
        }

        @Override
        public Unit invoke() {
            export();
            return Unit.INSTANCE;

        }
    }

    /**
     * Sizes the blur view to the largest box inside fl_picture that has the bitmap's aspect ratio,
     * then shows the bitmap in it.
     */
    private final void fitImageToFrame(final Bitmap bitmap) {
        ((FrameLayout) findCachedViewById(ViewIds.fl_picture)).post(new Runnable() {
            // Runs from fl_picture's queue, so the frame's width and height are read later on the
            // UI thread rather than inside the load callback.
            @Override
            public final void run() {
                // Fit the image inside fl_picture while keeping its aspect ratio.
                BlurView blur = (BlurView) findCachedViewById(ViewIds.blur);
                ViewGroup.LayoutParams layoutParams = blur.getLayoutParams();
                float ratio = bitmap.getWidth() / (float) bitmap.getHeight();
                FrameLayout fl_picture = (FrameLayout) findCachedViewById(ViewIds.fl_picture);
                float f = fl_picture.getWidth();
                FrameLayout fl_picture2 = (FrameLayout) findCachedViewById(ViewIds.fl_picture);
                // A bitmap wider than the frame fills the width: 2000x1000 (ratio 2.0) in a
                // 1080x1440 frame (0.75) gets 1080x540. Otherwise it fills the height: 1000x2000
                // (0.5) gets 720x1440. A frame of height 0 makes the frame ratio infinite or NaN,
                // so the else branch gives width 0.
                if (ratio > f / fl_picture2.getHeight()) {
                    FrameLayout fl_picture3 = (FrameLayout) findCachedViewById(ViewIds.fl_picture);
                    layoutParams.width = fl_picture3.getWidth();
                    FrameLayout fl_picture4 = (FrameLayout) findCachedViewById(ViewIds.fl_picture);
                    layoutParams.height = (int) (fl_picture4.getWidth() / ratio);
                } else {
                    FrameLayout fl_picture5 = (FrameLayout) findCachedViewById(ViewIds.fl_picture);
                    layoutParams.width = (int) (fl_picture5.getHeight() * ratio);
                    FrameLayout fl_picture6 = (FrameLayout) findCachedViewById(ViewIds.fl_picture);
                    layoutParams.height = fl_picture6.getHeight();
                }
                BlurView blur2 = (BlurView) findCachedViewById(ViewIds.blur);
                // Layout params are applied before the bitmap is set, so the view takes its new
                // size for the image.
                blur2.setLayoutParams(layoutParams);
                BlurView blur3 = (BlurView) findCachedViewById(ViewIds.blur);
                blur3.setImageBitmap(bitmap);

            }
        });
    }

    /**
     * Lazily created map from view id to the view found for it.
     */
    private HashMap viewCache;

    /**
     * Returns the view for an id and calls findViewById only on a miss; a null result is stored
     * but still reads as a miss, so an absent id is searched again on every call.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View receiver = (View) this.viewCache.get(i);
        if (receiver == null) {
            receiver = this.findViewById(i);
            this.viewCache.put(i, receiver);
        }
        return receiver;
    }
}
