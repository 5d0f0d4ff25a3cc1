/*
 * Hosts a picture-editing screen that shows one picture, launches separate tool screens on it and
 * keeps a linear history of the picture files those tools return. initData sets up the top bar,
 * loads the starting picture into the original and edited image views, fills the horizontal tool
 * strip and wires the history and compare buttons. The history lives in recordPaths, and
 * currentPosition points at the entry on screen. Tool results come back through turnLauncher: a
 * new path goes through pushRecord and loadCurrentImage, while a returned ParamsModel goes through
 * updateFromModel, which changes the tint layer, background and mask shape. onPostInit captures
 * the picture frame and hands the saved file to the save screen.
 */
package com.bramerel.puzzle.edit.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bramerel.puzzle.edit.App;
import com.bramerel.puzzle.edit.ViewIds;
import com.bramerel.puzzle.edit.adapter.IconAdapter;
import com.bramerel.puzzle.edit.entity.ParamsModel;
import com.bramerel.puzzle.edit.util.GlideOptions;
import com.bramerel.puzzle.edit.util.ImageUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zero.magicshow.widget.MaskShapeView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import photo.puzzle.sauce.R;

/**
 * 图形遮罩
 */

public final class MaskActivity extends BaseActivity {

    /**
     * History of picture paths in the order they were produced. Index 0 is the starting picture
     * from getPicturePath, added in initData, so the list is not empty once initData has passed
     * its skip check.
     */
    private final ArrayList<String> recordPaths = new ArrayList<>();
    /**
     * Index into recordPaths of the picture shown and handed to the next tool. It stays within 0
     * to recordPaths.size() - 1 because the history buttons are disabled when it reaches either
     * end.
     */
    private int currentPosition;
    private IconAdapter adapter;
    /**
     * Mask settings currently applied on screen. They are passed to the shape and canvas tools and
     * updated field by field in updateFromModel.
     */
    private ParamsModel params = new ParamsModel();
    /**
     * One launcher shared by every tool in openTool; its callback tells a new picture from new
     * mask settings by the result code.
     */
    private androidx.activity.result.ActivityResultLauncher<Intent> turnLauncher;






    @Override
    protected int getLayoutId() {
        return R.layout.activity_mask;
    }

    /**
     * Order matters: openTool switches on the adapter position, so index 0 opens the shape tool,
     * 1 the filter tool and 2 to 5 the other tools.
     */
    private ArrayList<Integer> getIconIds() {
        return kotlin.collections.CollectionsKt.arrayListOf(
                R.mipmap.ic_mask_btn01,
                R.mipmap.ic_space_btn01,
                R.mipmap.ic_space_btn02,
                R.mipmap.ic_space_btn03,
                R.mipmap.ic_space_btn04,
                R.mipmap.ic_space_btn05
        );
    }

    @Override
    protected void initData() {
        // When the skip check holds, nothing below runs: recordPaths stays empty and turnLauncher
        // is never registered.
        if (shouldSkipInit()) return;

        setupCommon();

        // Id given to the right top-bar image button.
        int right = R.id.top_bar_right_image;
        ((QMUITopBarLayout) findViewByIdCached(ViewIds.topBar)).setTitle("图形遮罩");
        ((QMUITopBarLayout) findViewByIdCached(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MaskActivity.this.onBackPressed();
            }
        });
        ((QMUITopBarLayout) findViewByIdCached(ViewIds.topBar))
                .addRightImageButton(R.mipmap.ic_ps_save, right)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MaskActivity.this.requestPostInit();
            }
        });

        // The starting picture becomes history entry 0 before the load is started, so openTool
        // finds an entry at currentPosition 0.
        this.recordPaths.add(this.getPicturePath());
        // On success the bitmap fills both image views through showPictureBitmap. On failure a tip
        // dialog is anchored to the top bar and the image views stay empty.
        this.loadPicture(new Function1<Bitmap, Unit>() {
            @Override
            public Unit invoke(Bitmap it) {
                Intrinsics.checkNotNullParameter(it, "it");
                MaskActivity.this.showPictureBitmap(it);
                return Unit.INSTANCE;
            }
        }, new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                MaskActivity.this.showTipDialog(MaskActivity.this.findViewByIdCached(ViewIds.topBar), "图片错误");
                return Unit.INSTANCE;
            }
        });

        // The icon order from getIconIds fixes which tool each adapter position opens.
        this.adapter = new IconAdapter(this.getIconIds());
        adapter.addChildClickViewIds(R.id.qib_item);
        // Only taps on the item's qib_item child are reported, because that is the id registered
        // above. The adapter position goes straight to openTool.
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
                Intrinsics.checkNotNullParameter(quickAdapter, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
                MaskActivity.this.openTool(position);
            }
        });
        ((RecyclerView) findViewByIdCached(ViewIds.recyclerMask)).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ((RecyclerView) findViewByIdCached(ViewIds.recyclerMask)).setAdapter(this.adapter);
        adapter.setItemSpacing(20);

        initToolButtons();

        loadBanner(
                (FrameLayout) findViewByIdCached(ViewIds.flAdTop),
                (FrameLayout) findViewByIdCached(ViewIds.flAdBottom)
        );
    }

    /**
     * Sets up the two history buttons, the compare button and the result launcher. Both history
     * buttons start disabled because the history holds only the starting picture.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initToolButtons() {
        ((QMUIAlphaImageButton) findViewByIdCached(ViewIds.qibRedo)).setEnabled(false);
        ((QMUIAlphaImageButton) findViewByIdCached(ViewIds.qibUndo)).setEnabled(false);

        (findViewByIdCached(ViewIds.qibRedo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Steps one entry back toward the starting picture. Reaching index 0 disables this
                // button, and any step back makes the forward button usable again.
                MaskActivity maskactivity = MaskActivity.this;
                maskactivity.currentPosition = maskactivity.currentPosition - 1;
                if (MaskActivity.this.currentPosition == 0) {
                    ((QMUIAlphaImageButton) MaskActivity.this.findViewByIdCached(ViewIds.qibRedo)).setEnabled(false);
                }
                ((QMUIAlphaImageButton) MaskActivity.this.findViewByIdCached(ViewIds.qibUndo)).setEnabled(true);
                MaskActivity.this.loadCurrentImage();
            }
        });

        (findViewByIdCached(ViewIds.qibUndo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Steps one entry forward, and reaching the last entry disables this button.
                // Example: with three entries and currentPosition 1, one tap sets it to 2 and
                // disables it.
                MaskActivity maskactivity = MaskActivity.this;
                maskactivity.currentPosition = maskactivity.currentPosition + 1;
                if (MaskActivity.this.currentPosition == MaskActivity.this.recordPaths.size() - 1) {
                    ((QMUIAlphaImageButton) MaskActivity.this.findViewByIdCached(ViewIds.qibUndo)).setEnabled(false);
                }
                ((QMUIAlphaImageButton) MaskActivity.this.findViewByIdCached(ViewIds.qibRedo)).setEnabled(true);
                MaskActivity.this.loadCurrentImage();
            }
        });

        (findViewByIdCached(ViewIds.compareButton)).setOnTouchListener(new View.OnTouchListener() {
            // Holding the button shows the untouched original in place of the edited view, and
            // releasing swaps them back.
            public final boolean onTouch(View v, MotionEvent event) {
                Intrinsics.checkNotNullExpressionValue(event, "event");
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ImageView imageview = (ImageView) MaskActivity.this.findViewByIdCached(ViewIds.imageOriginal);
                    Intrinsics.checkNotNullExpressionValue(imageview, "image_original");
                    imageview.setVisibility(View.VISIBLE);
                    ImageView imageview2 = (MaskShapeView) MaskActivity.this.findViewByIdCached(ViewIds.imageUpdate);
                    Intrinsics.checkNotNullExpressionValue(imageview2, "image_update");
                    imageview2.setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ImageView imageview = (ImageView) MaskActivity.this.findViewByIdCached(ViewIds.imageOriginal);
                    Intrinsics.checkNotNullExpressionValue(imageview, "image_original");
                    imageview.setVisibility(View.GONE);
                    ImageView imageview2 = (MaskShapeView) MaskActivity.this.findViewByIdCached(ViewIds.imageUpdate);
                    Intrinsics.checkNotNullExpressionValue(imageview2, "image_update");
                    imageview2.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the touch unconsumed, so the view's own press handling
                // still runs.
                return false;
            }
        });

        // The Activity Result API requires registration before the activity reaches STARTED. This
        // call must therefore stay on the setup path and not move into a click handler.
        this.turnLauncher = this.registerForActivityResult(
                new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<androidx.activity.result.ActivityResult>() {
            @Override
            public final void onActivityResult(androidx.activity.result.ActivityResult it) {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // RESULT_OK carries a new picture path that is added to the history.
                // RESULT_FIRST_USER carries only changed mask settings, with no new picture.
                if (it.getResultCode() == RESULT_OK) {
                    MaskActivity maskactivity = MaskActivity.this;
                    Intent result = it.getData();
                    // A missing intent or extra yields null, which pushRecord ignores.
                    maskactivity.pushRecord(result != null ? result.getStringExtra("Picture") : null);
                }
                if (it.getResultCode() == RESULT_FIRST_USER && it.getData() != null) {
                    MaskActivity maskactivity1 = MaskActivity.this;
                    Intent result2 = it.getData();
                    // A null model is ignored by updateFromModel.
                    maskactivity1.updateFromModel(result2 != null ? (ParamsModel) result2.getParcelableExtra("Model") : null);
                }
            }
        });
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();

        ((QMUITopBarLayout) findViewByIdCached(ViewIds.topBar)).post(new Runnable() {
            @Override
            public final void run() {
                // Posting to the top bar runs the capture after the current UI work. The loading
                // dialog covers the screen while the file is written.
                MaskActivity.this.showEmptyLoadingDialog();
                // Captures the whole picture frame here, so the saved file includes the
                // background, tint layer and mask shape as shown, not only the bitmap. It is saved
                // off the UI thread; loading is hidden and the save screen is opened back on the
                // UI thread through runOnUiThread.
                Bitmap bitmap = ImageUtils.captureView(MaskActivity.this.findViewByIdCached(ViewIds.flPicture));
                // Positional arguments: start at once, not a daemon, default class loader and
                // name, and -1 for default priority. The body runs on this new thread.
                kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, new kotlin.jvm.functions.Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        Context context = MaskActivity.this.context;
                        App app = App.getInstance();
                        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
                        // Writes the captured bitmap to the app's second temp path. The returned
                        // path is what the save screen receives.
                        final String picture = ImageUtils.saveBitmap(context, bitmap, app.getCacheTempPath2());
                        MaskActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                MaskActivity.this.dismissLoadingDialog();
                                MaskActivity.this.getSaveLauncher().launch(PsSaveActivity.Companion.createIntent(MaskActivity.this.context, picture));
                            }
                        });
                        return Unit.INSTANCE;
                    }
                });
            }
        });
    }

    /**
     * index is an adapter position; values outside 0 to 5 do nothing.
     */
    private void openTool(int index) {
        // Each tool works on the picture currently shown, not the newest one. Stepping back and
        // opening a tool therefore branches from that entry, and pushRecord then drops the later
        // entries.
        String path = this.recordPaths.get(this.currentPosition);
        Intrinsics.checkNotNullExpressionValue(path, "mRecordPath[mCurrentPosition]");
        switch (index) {
            case 0:
                // Only the shape and canvas tools receive the current mask settings.
                this.turnLauncher.launch(MaskShapeActivity.Companion.createIntent(this.context, path, params));
                return;
            case 1:
                this.turnLauncher.launch(PsFilterActivity.Companion.createIntent(this.context, path));
                return;
            case 2:
                this.turnLauncher.launch(SpaceCanvasActivity.Companion.createIntent(this.context, path, params));
                return;
            case 3:
                this.turnLauncher.launch(PsBlurActivity.Companion.createIntent(this.context, path));
                return;
            case 4:
                this.turnLauncher.launch(PsTxtActivity.Companion.createIntent(this.context, path));
                return;
            case 5:
                this.turnLauncher.launch(PsStickerActivity.Companion.createIntent(this.context, path));
                return;
            default:
                return;
        }
    }

    /**
     * Shows the bitmap unchanged in the original view and sizes the edited view to fit inside
     * flPicture with the bitmap's aspect ratio.
     */
    private void showPictureBitmap(final Bitmap bitmap) {
        ((ImageView) this.findViewByIdCached(ViewIds.imageOriginal)).setImageBitmap(bitmap);
        ((FrameLayout) this.findViewByIdCached(ViewIds.flPicture)).post(new Runnable() {
            @Override
            public final void run() {
                // Runs after the pending layout pass, so flPicture has its real width and height.
                // Read before layout, they could still be 0.
                ImageView imageview = (MaskShapeView) MaskActivity.this.findViewByIdCached(ViewIds.imageUpdate);
                Intrinsics.checkNotNullExpressionValue(imageview, "image_update");
                ViewGroup.LayoutParams params = imageview.getLayoutParams();
                float imageRatio = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
                FrameLayout _flPicture = (FrameLayout) MaskActivity.this.findViewByIdCached(ViewIds.flPicture);
                Intrinsics.checkNotNullExpressionValue(_flPicture, "fl_picture");
                float frameRatio = ((float) _flPicture.getWidth()) / ((float) ((FrameLayout) MaskActivity.this.findViewByIdCached(ViewIds.flPicture)).getHeight());
                // An image wider than the frame fills the width; otherwise it fills the height.
                // Example: a 1000x500 bitmap (2.0) in an 800x1000 frame (0.8) gives 800x400, and a
                // 500x1000 bitmap (0.5) in the same frame gives 500x1000.
                if (imageRatio > frameRatio) {
                    FrameLayout _flPicture2 = (FrameLayout) MaskActivity.this.findViewByIdCached(ViewIds.flPicture);
                    Intrinsics.checkNotNullExpressionValue(_flPicture2, "fl_picture");
                    params.width = _flPicture2.getWidth();
                    FrameLayout _flPicture3 = (FrameLayout) MaskActivity.this.findViewByIdCached(ViewIds.flPicture);
                    Intrinsics.checkNotNullExpressionValue(_flPicture3, "fl_picture");
                    // The int cast truncates, so the height can be one pixel short of the exact
                    // ratio.
                    params.height = (int) (params.width / imageRatio);
                } else {
                    FrameLayout _flPicture4 = (FrameLayout) MaskActivity.this.findViewByIdCached(ViewIds.flPicture);
                    Intrinsics.checkNotNullExpressionValue(_flPicture4, "fl_picture");
                    params.width = (int) (imageRatio * (float) _flPicture4.getHeight());
                    FrameLayout _flPicture5 = (FrameLayout) MaskActivity.this.findViewByIdCached(ViewIds.flPicture);
                    Intrinsics.checkNotNullExpressionValue(_flPicture5, "fl_picture");
                    params.height = _flPicture5.getHeight();
                }
                ImageView imageview2 = (MaskShapeView) MaskActivity.this.findViewByIdCached(ViewIds.imageUpdate);
                Intrinsics.checkNotNullExpressionValue(imageview2, "image_update");
                imageview2.setLayoutParams(params);
                ((MaskShapeView) MaskActivity.this.findViewByIdCached(ViewIds.imageUpdate)).setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Replaces the edited view's image with the history entry at currentPosition. Glide loads
     * asynchronously, and using the current drawable as placeholder keeps the previous picture
     * visible until the new one is ready.
     */
    private void loadCurrentImage() {
        com.bumptech.glide.Glide.with(this.context)
                .load(this.recordPaths.get(this.currentPosition))
                .apply(GlideOptions.options)
                .placeholder(((MaskShapeView) findViewByIdCached(ViewIds.imageUpdate)).getDrawable())
                .into((MaskShapeView) findViewByIdCached(ViewIds.imageUpdate));
    }

    /**
     * Applies only the settings that differ from params, so unchanged fields cause no view work.
     * params is updated before each view change, so later comparisons see the new value.
     */
    private void updateFromModel(ParamsModel model) {
        if (model == null) return;

        if (params.getMaskColor() != model.getMaskColor()) {
            params.setMaskColor(model.getMaskColor());
            findViewByIdCached(ViewIds.vMask).setBackgroundColor(params.getMaskColor());
        }

        if (!Intrinsics.areEqual(params.getBg(), model.getBg())) {
            params.setBg(model.getBg());
            CharSequence bg = params.getBg();
            // With no background, the background image is hidden and the tint layer becomes fully
            // opaque.
            if (bg == null || bg.length() == 0) {
                ((ImageView) findViewByIdCached(ViewIds.ivBg)).setVisibility(View.GONE);
                findViewByIdCached(ViewIds.vMask).setAlpha(1.0F);
            } else {

                RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(this).asBitmap();
                request.load(params.getBg());
                // The background is loaded asynchronously. Only when the bitmap arrives is ivBg
                // shown and the tint layer dropped to 0.3 alpha, so whatever ivBg showed stays
                // until then.
                request.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(final Bitmap resource,final com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        Intrinsics.checkNotNullParameter(resource, "resource");
                        ((ImageView) findViewByIdCached(ViewIds.ivBg)).setVisibility(View.VISIBLE);
                        ((ImageView) findViewByIdCached(ViewIds.ivBg)).setImageBitmap(ImageUtils.createBackground(MaskActivity.this.context, resource));
                        findViewByIdCached(ViewIds.vMask).setAlpha(0.3F);
                    }
                });
            }
        }

        // The shape is keyed by position: getMask is copied only when the position changes, and
        // position -1 clears the shape instead of decoding a resource.
        if (params.getMaskPosition() != model.getMaskPosition()) {
            params.setMaskPosition(model.getMaskPosition());
            params.setMask(model.getMask());
            (((MaskShapeView) findViewByIdCached(ViewIds.imageUpdate))).setMaskShape(
                    params.getMaskPosition() != -1 ? BitmapFactory.decodeResource(this.getResources(), params.getMask()) : null
            );
        }
    }

    /**
     * Appends a tool result as the newest entry and shows it. A null or empty path leaves the
     * history and buttons unchanged.
     */
    private void pushRecord(String path) {
        if (path == null || path.length() == 0) return;

        // A new edit made after stepping back discards every entry after the current one before it
        // is appended. Entries are removed by position, so an earlier entry with an equal path
        // string stays.
        if (currentPosition < recordPaths.size() - 1) {
            List<String> subList = recordPaths.subList(currentPosition + 1, recordPaths.size());
            Intrinsics.checkNotNullExpressionValue(subList, "mRecordPath.subList(mCur…on + 1, mRecordPath.size)");
            // Clearing the subList view removes that range from recordPaths itself. Example: [a,
            // b, c] at position 0 becomes [a], then d is appended to give [a, d] with position 1.
            subList.clear();
        }
        recordPaths.add(path);
        // The new entry is the last one, so stepping back is enabled and stepping forward
        // disabled.
        currentPosition = recordPaths.size() - 1;

        (findViewByIdCached(ViewIds.qibRedo)).setEnabled(true);
        (findViewByIdCached(ViewIds.qibUndo)).setEnabled(false);

        loadCurrentImage();
    }

    /**
     * Views looked up by id, filled lazily by findViewByIdCached.
     */
    private HashMap viewCache;

    /**
     * Checks the cache first and falls back to findViewById, storing the result. A null result is
     * stored too, but get then returns null again, so the lookup repeats on the next call.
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
