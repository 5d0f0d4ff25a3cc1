/*
 * Shows the picture named in the launch intent in a crop view, lets the user pick a free or a
 * fixed crop aspect ratio, and passes the cropped result on to the save screen. initData wires the
 * top bar, loads the picture through BitmapCallback and ErrorCallback, and maps each radio button
 * to a crop ratio. BitmapCallback hands the bitmap to fitImageToFrame, which sizes the crop view
 * inside its frame. The confirm button calls onSureClicked, which runs exportCroppedPicture at
 * once; ExportTask saves the cropped area on a worker thread, then starts PsSaveActivity with the
 * saved path and finishes.
 */
package com.bramerel.puzzle.edit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.bramerel.puzzle.edit.App;
import com.bramerel.puzzle.edit.ViewIds;
import com.bramerel.puzzle.edit.util.ImageUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.crop.CropImageView;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import photo.puzzle.sauce.R;

import java.util.HashMap;

public final class PsCropActivity extends BaseActivity {

    /**
     * Single shared instance through which callers reach start and createIntent, built with a null
     * marker argument.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Starts this screen with the picture under the extra key "Picture" through Anko's start
         * helper; a null context is ignored and nothing starts.
         */
        public final void start(Context context, String picture) {
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PsCropActivity.class, new Pair[]{TuplesKt.to("Picture", picture)});
            }
        }

        /**
         * Builds the same launch as start but returns the intent, for callers that launch it
         * themselves.
         */
        public final Intent createIntent(Context context, String picture) {
            Intent intent = new Intent(context, PsCropActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_crop;
    }

    @Override
    protected void initData() {
        // When the base class says setup should be skipped, no title, buttons, loading, listeners
        // or banners are set up.
        if (shouldSkipInit()) {
            return;
        }

        ((QMUITopBarLayout) findCachedViewById(ViewIds.topbar)).setTitle("裁剪");
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topbar)).addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).
                setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View receiver) {
                PsCropActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedViewById(ViewIds.topbar)).addRightImageButton(R.mipmap.ic_ps_sure,
                R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View receiver) {
                // Confirm runs the export directly, with nothing deferred to a later queue turn.
                PsCropActivity.onSureClicked(PsCropActivity.this);
            }
        });

        // Loading reports back through two function objects: a loaded bitmap is fitted to the
        // frame, and a failure shows a tip anchored on the top bar.
        loadPicture(new BitmapCallback(), new ErrorCallback());
        ((RadioGroup) findCachedViewById(ViewIds.rg_crop))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each fixed option turns the fixed ratio on before setting its
                        // width:height pair: rb_crop2 10:10 (square), rb_crop3 4:3, rb_crop4 4:5,
                        // rb_crop5 3:2, rb_crop6 2:1. rb_crop1 turns the fixed ratio off so the
                        // frame can be dragged freely, and any other id changes nothing.
                        switch (checkedId) {
                            case R.id.rb_crop2:
                                ((CropImageView) findCachedViewById(ViewIds.crop_image)).setFixedAspectRatio(true);
                                ((CropImageView) findCachedViewById(ViewIds.crop_image)).setAspectRatio(10,10);
                                return;
                            case R.id.rb_crop3:
                                ((CropImageView) findCachedViewById(ViewIds.crop_image)).setFixedAspectRatio(true);
                                ((CropImageView) findCachedViewById(ViewIds.crop_image)).setAspectRatio(4,3);
                                return;
                            case R.id.rb_crop4:
                                ((CropImageView) findCachedViewById(ViewIds.crop_image)).setFixedAspectRatio(true);
                                ((CropImageView) findCachedViewById(ViewIds.crop_image)).setAspectRatio(4,5);
                                return;
                            case R.id.rb_crop5:
                                ((CropImageView) findCachedViewById(ViewIds.crop_image)).setFixedAspectRatio(true);
                                ((CropImageView) findCachedViewById(ViewIds.crop_image)).setAspectRatio(3,2);
                                return;
                            case R.id.rb_crop6:
                                ((CropImageView) findCachedViewById(ViewIds.crop_image)).setFixedAspectRatio(true);
                                ((CropImageView) findCachedViewById(ViewIds.crop_image)).setAspectRatio(2,1);
                                return;
                            case R.id.rb_crop1:
                                ((CropImageView) findCachedViewById(ViewIds.crop_image)).setFixedAspectRatio(false);
                                return;
                            default:

                        }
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

    /**
     * Runs on the UI thread from the confirm button; a null drawable means fitImageToFrame never
     * set a bitmap, since that is where the image is put into the crop view.
     */
    private final void exportCroppedPicture() {
        // With no picture loaded there is nothing to save, and the screen just closes.
        if (((CropImageView) findCachedViewById(ViewIds.crop_image)).getDrawable() == null) {
            finish();
            return;
        }
        // The loading dialog stays up until ExportTask's UI-thread step dismisses it; the thread
        // starts at once as a non-daemon thread, and the -1 priority leaves its priority
        // unchanged.
        showEmptyLoadingDialog();
        // Save the cropped bitmap on a worker thread.
        ThreadsKt.thread(true, false, null, null, -1, new ExportTask());
    }

    final class ExportTask extends Lambda<Unit> implements Function0<Unit> {
        ExportTask() {
            super(0);
        }

        public final void export() {
            // Only the area inside the crop frame is saved, written to the shared temp cache path,
            // in a new file each time.
            final String picture
                    = ImageUtils.saveBitmap(context, ((CropImageView) findCachedViewById(ViewIds.crop_image)).getCroppedImage(), App.getInstance().getCacheTempPath2());
            // Dismissing the dialog, starting the next screen and finishing touch the UI, so the
            // worker posts them back to the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The save screen is started with the new path,
                    // and this screen closes so back navigation skips it.
                    dismissLoadingDialog();
                    // The saved path goes to PsSaveActivity rather than back to the caller, so no
                    // result is set on this screen.
                    PsSaveActivity.Companion.start(activity, picture);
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
     * Sizes the crop view to the largest box inside fl_picture that has the bitmap's aspect ratio,
     * then shows the bitmap in it.
     */
    private final void fitImageToFrame(final Bitmap bitmap) {
        ((FrameLayout) findCachedViewById(ViewIds.fl_picture))
                .post(new Runnable() {
                    // Runs from fl_picture's queue, so the frame's width and height are read later
                    // on the UI thread rather than inside the load callback.
                    @Override
                    public final void run() {
                        // Fit the image inside fl_picture while keeping its aspect ratio.
                        CropImageView crop_image = (CropImageView) findCachedViewById(ViewIds.crop_image);
                        ViewGroup.LayoutParams layoutParams = crop_image.getLayoutParams();
                        float ratio = bitmap.getWidth() / (float) bitmap.getHeight();
                        FrameLayout fl_picture = (FrameLayout) findCachedViewById(ViewIds.fl_picture);
                        float f = fl_picture.getWidth();
                        FrameLayout fl_picture2 = (FrameLayout) findCachedViewById(ViewIds.fl_picture);

                        // A bitmap wider than the frame fills the width: 1200x900 (ratio 1.33) in
                        // a 1080x1200 frame (0.9) gets 1080x810. Otherwise it fills the height:
                        // 900x1600 (0.5625) gets 675x1200. A frame of height 0 makes the frame
                        // ratio infinite or NaN, so the else branch gives width 0.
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
                        CropImageView crop_image2 = (CropImageView) findCachedViewById(ViewIds.crop_image);
                        // Layout params are applied before the bitmap is set, so the crop view
                        // takes its new size for the image.
                        crop_image2.setLayoutParams(layoutParams);
                        ((CropImageView) findCachedViewById(ViewIds.crop_image)).setImageBitmap(bitmap);

                    }
                });
    }

    /**
     * Static entry used by the confirm listener to reach the private export method.
     */
    public static final void onSureClicked(PsCropActivity activity) {
        activity.exportCroppedPicture();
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
