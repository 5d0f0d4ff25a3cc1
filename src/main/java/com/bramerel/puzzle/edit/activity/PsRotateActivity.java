/*
 * Hosts a screen that turns and mirrors a loaded picture and then saves it. The loaded bitmap
 * stays in mOriginalBitmap while mBitmap holds the working image; the rotate and flip buttons each
 * replace mBitmap with a bitmap transformed from the current one, so operations stack in the order
 * tapped, and the restore button points mBitmap back at the original. The confirm button runs
 * save, which writes mBitmap on a worker thread and opens PsSaveActivity with the saved path.
 * Views are looked up through findCachedView, which caches them by id.
 */
package com.bramerel.puzzle.edit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.bramerel.puzzle.edit.App;
import com.bramerel.puzzle.edit.ViewIds;
import com.bramerel.puzzle.edit.util.ImageUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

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

public final class PsRotateActivity extends BaseActivity {
    /**
     * Each method carries the picture string as the "Picture" extra; start skips a null context,
     * createIntent does not.
     */
    public static final class Launcher {
        private Launcher() {
        }

        /**
         * The marker is unused; it only selects this constructor, which the static launcher field
         * calls with null.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context, String picture) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PsRotateActivity.class, new Pair[]{TuplesKt.to("Picture", picture)});
            }
        }

        public final Intent createIntent(Context context, String picture) {
            Intent intent = new Intent(context, PsRotateActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }
    }


    /**
     * Shared entry point through which other screens open the rotate screen.
     */
    public static final Launcher launcher = new Launcher(null);

    /**
     * Working image shown in the PhotoView; null until the picture has loaded, which the transform
     * handlers and save check for.
     */
    private Bitmap mBitmap;
    /**
     * Bitmap as delivered by loadPicture, kept so restore can return to it.
     */
    private Bitmap mOriginalBitmap;
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_rotate;
    }

    @Override
    protected void initData() {
        if (shouldSkipInit()) return;
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle("旋转");
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PsRotateActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PsRotateActivity.this.save();
            }
        });
        // On success both fields are set before the view gets mBitmap; on failure they stay null,
        // so the transform buttons do nothing and confirming only closes the screen.
        loadPicture(new Function1<Bitmap, Unit>() {
            @Override
            public Unit invoke(Bitmap bitmap) {
                PsRotateActivity psRotateActivity = PsRotateActivity.this;
                psRotateActivity.mOriginalBitmap = bitmap;
                // Work on a copy so the original stays available for reset
                psRotateActivity.mBitmap = Bitmap.createBitmap(psRotateActivity.mOriginalBitmap);
                ((PhotoView) PsRotateActivity.this.findCachedView(ViewIds.photo_view)).setImageBitmap(PsRotateActivity.this.mBitmap);
                return Unit.INSTANCE;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                PsRotateActivity.this.showTipDialog(PsRotateActivity.this.findCachedView(ViewIds.top_bar), "图片错误");
                return Unit.INSTANCE;
            }
        });
        findCachedView(ViewIds.btn_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PsRotateActivity psRotateActivity = PsRotateActivity.this;
                // Assigns the original reference itself, not a copy; tapped before loading, it
                // sets mBitmap back to null, which the other handlers treat as no picture.
                psRotateActivity.mBitmap = psRotateActivity.mOriginalBitmap;
                ((PhotoView) PsRotateActivity.this.findCachedView(ViewIds.photo_view)).setImageBitmap(PsRotateActivity.this.mBitmap);
            }
        });
        findCachedView(ViewIds.btn_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PsRotateActivity psRotateActivity = PsRotateActivity.this;
                // With no picture loaded there is nothing to turn or flip.
                if (psRotateActivity.mBitmap == null) return;
                // Each tap passes -90 degrees to rotateBitmap on the current working image, so
                // repeated taps accumulate.
                Bitmap rotated = ImageUtils.rotateBitmap(psRotateActivity.mBitmap, -90);
                psRotateActivity.mBitmap = rotated;
                ((PhotoView) PsRotateActivity.this.findCachedView(ViewIds.photo_view)).setImageBitmap(PsRotateActivity.this.mBitmap);
            }
        });
        findCachedView(ViewIds.btn_flip_horizontal).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PsRotateActivity psRotateActivity = PsRotateActivity.this;
                if (psRotateActivity.mBitmap == null) return;
                // Flips replace the working image with a new mirrored bitmap, leaving the previous
                // one, and so the original, unchanged.
                psRotateActivity.mBitmap = psRotateActivity.flipHorizontal(psRotateActivity.mBitmap);
                ((PhotoView) PsRotateActivity.this.findCachedView(ViewIds.photo_view)).setImageBitmap(PsRotateActivity.this.mBitmap);
            }
        });
        findCachedView(ViewIds.btn_flip_vertical).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PsRotateActivity psRotateActivity = PsRotateActivity.this;
                if (psRotateActivity.mBitmap == null) return;
                psRotateActivity.mBitmap = psRotateActivity.flipVertical(psRotateActivity.mBitmap);
                ((PhotoView) PsRotateActivity.this.findCachedView(ViewIds.photo_view)).setImageBitmap(PsRotateActivity.this.mBitmap);
            }
        });
        loadBanner((FrameLayout) findCachedView(ViewIds.fl_container), findCachedView(ViewIds.fl_container_sub));
    }

    /**
     * Saves whatever mBitmap holds at this moment, including the result of any rotations and
     * flips. With no picture loaded there is nothing to save, and the screen just closes.
     */
    private final void save() {
        if (mBitmap == null) {
            finish();
            return;
        }
        showEmptyLoadingDialog();
        // Starts a non-daemon thread immediately with default priority so the write happens off
        // the UI thread while the loading dialog is up.
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // mBitmap is read when the worker runs, not when save was called.
                final String picture = ImageUtils.saveBitmap(context, mBitmap, App.getInstance().getCacheTempPath2());
                // The dialog, the next screen and finish are handed back to the UI thread,
                // carrying the path the save returned.
                PsRotateActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        PsRotateActivity.this.dismissLoadingDialog();
                        PsSaveActivity.Companion.start(PsRotateActivity.this.activity, picture);
                        PsRotateActivity.this.finish();
                    }
                });
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Scaling x by -1 mirrors left to right, and createBitmap shifts the result back into place,
     * so the output keeps the same size and a pixel in column 0 lands in column width-1; filtering
     * is on.
     */
    private final Bitmap flipHorizontal(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(-1.0f, 1.0f);
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return createBitmap;
    }

    /**
     * Same as flipHorizontal but scales y by -1, so row 0 lands in row height-1.
     */
    private final Bitmap flipVertical(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(1.0f, -1.0f);
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return createBitmap;
    }

    /**
     * Misses, including views findViewById cannot find, are stored and the looked-up value is
     * returned directly; a stored null counts as a miss and is looked up again next time.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View found = findViewById(id);
            this.viewCache.put(id, found);
            return found;
        }
        return view;
    }
}
