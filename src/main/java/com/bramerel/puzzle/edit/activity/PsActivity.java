/*
 * Runs a photo-editing hub that keeps a linear history of image file paths and shows the current
 * one. It starts from the picture passed in. Each tool in the horizontal icon list opens another
 * activity on the current path, and each path that activity returns is appended to the history.
 * Two buttons step backward and forward through that history. A third button shows the unedited
 * bitmap only while it is held down. Views are looked up through a lazily filled id-to-view cache.
 * The current path is what the tools, the save button and loadCurrentImage all read, so the
 * history list and currentPosition must always agree.
 */
package com.bramerel.puzzle.edit.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.chrisbanes.photoview.PhotoView;
import com.bramerel.puzzle.edit.ViewIds;
import com.bramerel.puzzle.edit.adapter.IconAdapter;
import com.bramerel.puzzle.edit.util.GlideOptions;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.HashMap;

import photo.puzzle.sauce.R;

public final class PsActivity extends BaseActivity {
    /**
     * The Companion's start method opens this screen with the picture path under the "Picture"
     * extra.
     */
    public static final Companion Companion = new Companion(null);
    private IconAdapter psAdapter;
    /**
     * Index 0 holds the starting picture, and each later entry is one tool result, in order.
     */
    private final ArrayList<String> recordPath = new ArrayList<>();
    /**
     * This is the index in recordPath of the image being shown. It stays within
     * 0..recordPath.size()-1.
     */
    private int currentPosition;
    /**
     * This launcher is shared by every tool activity, so one callback handles all edit results.
     */
    private ActivityResultLauncher<Intent> turnLauncher;
    /**
     * This maps view ids to views. It is created on the first lookup in findCachedView.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps;
    }

    /**
     * The order of the icons must match the case numbers in launchTool. The first icon opens the
     * crop tool (case 0) and the eleventh opens the vignette tool (case 10).
     */
    private final ArrayList<Integer> getToolIcons() {
        return CollectionsKt.arrayListOf(
                R.mipmap.ic_ps_btn01,
                R.mipmap.ic_ps_btn02,
                R.mipmap.ic_ps_btn03,
                R.mipmap.ic_ps_btn04,
                R.mipmap.ic_ps_btn05,
                R.mipmap.ic_ps_btn06,
                R.mipmap.ic_ps_btn07,
                R.mipmap.ic_ps_btn08,
                R.mipmap.ic_ps_btn09,
                R.mipmap.ic_ps_btn10,
                R.mipmap.ic_ps_btn11);
    }

    @SuppressLint("ClickableViewAccessibility")
    private final void initUndoRedo() {
        QMUIAlphaImageButton redoButton = (QMUIAlphaImageButton) findCachedView(ViewIds.qibRedo);
        redoButton.setEnabled(false);
        QMUIAlphaImageButton undoButton = (QMUIAlphaImageButton) findCachedView(ViewIds.qibUndo);
        undoButton.setEnabled(false);

        ((QMUIAlphaImageButton) findCachedView(ViewIds.qibRedo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // qibRedo steps back one record. For example, with three records at position 2,
                // two presses reach 0 and then disable qibRedo. Each press also re-enables
                // qibUndo.
                --currentPosition;
                if (currentPosition == 0) {
                    QMUIAlphaImageButton redo = (QMUIAlphaImageButton) findCachedView(ViewIds.qibRedo);
                    redo.setEnabled(false);
                }
                QMUIAlphaImageButton undo = (QMUIAlphaImageButton) findCachedView(ViewIds.qibUndo);
                undo.setEnabled(true);
                loadCurrentImage();
            }
        });

        ((QMUIAlphaImageButton) findCachedView(ViewIds.qibUndo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // qibUndo steps forward one record. It is disabled again on reaching the newest
                // entry, size()-1.
                ++currentPosition;
                if (currentPosition == recordPath.size() - 1) {
                    QMUIAlphaImageButton undo = (QMUIAlphaImageButton) findCachedView(ViewIds.qibUndo);
                    undo.setEnabled(false);
                }
                QMUIAlphaImageButton redo = (QMUIAlphaImageButton) findCachedView(ViewIds.qibRedo);
                redo.setEnabled(true);
                loadCurrentImage();
            }
        });

        // 按住时显示原图，松开后恢复编辑后的图片
        ((QMUIAlphaImageButton) findCachedView(ViewIds.qibHold)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                // On press, the original image view is shown in place of the edited PhotoView. On
                // release, the views swap back. The attacher is updated before the swap.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    PhotoView updateView = (PhotoView) findCachedView(ViewIds.imageUpdate);
                    updateView.getAttacher().update();
                    ImageView originalView = (ImageView) findCachedView(ViewIds.imageOriginal);
                    originalView.setVisibility(View.VISIBLE);
                    PhotoView hiddenUpdate = (PhotoView) findCachedView(ViewIds.imageUpdate);
                    hiddenUpdate.setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ImageView hiddenOriginal = (ImageView) findCachedView(ViewIds.imageOriginal);
                    hiddenOriginal.setVisibility(View.GONE);
                    PhotoView showUpdate = (PhotoView) findCachedView(ViewIds.imageUpdate);
                    showUpdate.setVisibility(View.VISIBLE);
                }
                // The touch listener returns false, so the event is not consumed and the button
                // still gets its normal touch handling.
                return false;
            }
        });

        // registerForActivityResult must be called before the activity reaches the started state,
        // or the library throws.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public final void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent intent = result.getData();
                            CharSequence path;
                            if (intent != null) {
                                path = (CharSequence) intent.getStringExtra("Picture");
                            } else {
                                path = null;
                            }

                            // A cancelled tool, or one that returns an empty path, leaves the
                            // history and buttons unchanged.
                            if (path == null || path.length() == 0) {
                                return;
                            }

                            // 丢弃当前位置之后的记录
                            if (currentPosition < recordPath.size() - 1) {
                                recordPath.removeAll(recordPath.subList(currentPosition + 1, recordPath.size()));
                            }

                            recordPath.add(path.toString());
                            // The newly added result becomes the shown image, so qibRedo can step
                            // back and qibUndo has nothing newer to reach.
                            currentPosition = recordPath.size() - 1;

                            QMUIAlphaImageButton redo = (QMUIAlphaImageButton) findCachedView(ViewIds.qibRedo);
                            redo.setEnabled(true);
                            QMUIAlphaImageButton undo = (QMUIAlphaImageButton) findCachedView(ViewIds.qibUndo);
                            undo.setEnabled(false);
                            loadCurrentImage();
                        }
                    }
                });

        turnLauncher = launcher;
    }

    /**
     * The PhotoView's current drawable is used as the placeholder, so the previous image stays
     * visible while Glide loads the new path.
     */
    private final void loadCurrentImage() {
        com.bumptech.glide.Glide.with(context)
                .load(recordPath.get(currentPosition))
                .apply(GlideOptions.options)
                .placeholder(((PhotoView) findCachedView(ViewIds.imageUpdate)).getDrawable())
                .into((PhotoView) findCachedView(ViewIds.imageUpdate));
    }

    private final void launchTool(int position) {
        // The tools work on the record being shown, which may be an older one after stepping back.
        String source = recordPath.get(currentPosition);
        Intent intent;
        // The position comes from the icon list. Any value outside 0..10 launches nothing.
        switch (position) {
            case 0:
                intent = PsCropActivity.Companion.createIntent(context, source);
                turnLauncher.launch(intent);
                break;
            case 1:
                intent = PsRotateActivity.launcher.createIntent(context, source);
                turnLauncher.launch(intent);
                break;
            case 2:
                intent = PsFilterActivity.Companion.createIntent(context, source);
                turnLauncher.launch(intent);
                break;
            case 3:
                intent = PsLightActivity.Companion.buildIntent(context, source);
                turnLauncher.launch(intent);
                break;
            case 4:
                intent = PsTxtActivity.Companion.createIntent(context, source);
                turnLauncher.launch(intent);
                break;
            case 5:
                intent = PsStickerActivity.Companion.createIntent(context, source);
                turnLauncher.launch(intent);
                break;
            case 6:
                intent = PsMosaicActivity.launcher.createIntent(context, source);
                turnLauncher.launch(intent);
                break;
            case 7:
                intent = PsGraffitiActivity.Launcher.createIntent(context, source);
                turnLauncher.launch(intent);
                break;
            case 8:
                intent = PsAdjustActivity.Companion.createIntent(context, source);
                turnLauncher.launch(intent);
                break;
            case 9:
                intent = PsBlurActivity.Companion.createIntent(context, source);
                turnLauncher.launch(intent);
                break;
            case 10:
                intent = PsVignetteActivity.IntentFactory.createIntent(context, source);
                turnLauncher.launch(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // If shouldSkipInit reports true, no views, history or listeners are set up.
        if (shouldSkipInit()) {
            return;
        }
        setupCommon();

        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("图片美化");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Saving hands the currently shown path, not necessarily the newest edit,
                        // to PsSaveActivity.
                        ActivityResultLauncher<Intent> saveLauncher = getSaveLauncher();
                        PsSaveActivity.Launcher launcher = PsSaveActivity.Companion;
                        Context context = PsActivity.this.context;
                        Object pathRecord = recordPath.get(currentPosition);
                        saveLauncher.launch(launcher.createIntent(context, (String) pathRecord));
                    }
                });

        // This seeds the history with the starting picture, so currentPosition 0 is valid before
        // any tool runs.
        recordPath.add(getPicturePath());

        // loadPicture reports through these two callbacks: one with the decoded bitmap, and one
        // for an error.
        loadPicture(new ImageSetter(), new ErrorHandler());

        psAdapter = new IconAdapter(getToolIcons());
        // Only taps on the qib_item child view reach the listener below.
        psAdapter.addChildClickViewIds(R.id.qib_item);
        psAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> base, View view, int position) {
                launchTool(position);
            }
        });

        RecyclerView recyclerView1 = (RecyclerView) findCachedView(ViewIds.recyclerPs);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(ViewIds.recyclerPs);
        recyclerView2.setAdapter(psAdapter);
        psAdapter.setItemSpacing(20);
        // This runs after the history is seeded, so the step buttons and result handling start
        // from one record.
        initUndoRedo();
        loadBanner((FrameLayout) findCachedView(ViewIds.adContainer), findCachedView(ViewIds.adContainerBottom));
    }

    /**
     * This callback receives the decoded starting bitmap. It shows the bitmap in both the original
     * view and the editable view, so the hold-to-compare button has the original ready.
     */
    private final class ImageSetter extends kotlin.jvm.internal.Lambda implements Function1 {
        ImageSetter() {
            super(1);
        }

        public final void apply(Bitmap it) {
            ((ImageView) PsActivity.this.findCachedView(ViewIds.imageOriginal)).setImageBitmap(it);
            ((PhotoView) PsActivity.this.findCachedView(ViewIds.imageUpdate)).setImageBitmap(it);
        }

        @Override
        public Object invoke(Object it) {
            // invoke adapts the untyped function call to apply and returns Unit, as the function
            // type requires.
            this.apply((Bitmap)it);
            return Unit.INSTANCE;
        }
    }

    /**
     * This callback is used when the picture cannot be loaded. It shows a tip dialog anchored on
     * the top bar instead of an image.
     */
    private final class ErrorHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        ErrorHandler() {
            super(0);
        }

        public final void apply() {
            PsActivity.this.showTipDialog(
                    (QMUITopBarLayout) PsActivity.this.findCachedView(ViewIds.topBar),
                    "图片错误");
        }

        @Override
        public Object invoke() {
            this.apply();
            return Unit.INSTANCE;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null context is ignored. Otherwise PsActivity starts with the path under the "Picture"
         * key.
         */
        public final void start(Context context, String picturePath) {
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PsActivity.class, new kotlin.Pair[]{TuplesKt.to("Picture", picturePath)});
            }
        }
    }

    /**
     * Each id is looked up with findViewById once and then served from the map. If the lookup
     * returns null, findViewById is tried again on the next call.
     */
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View fetched = (View)viewCache.get(viewId);
        if (fetched == null) {
            fetched = this.findViewById(viewId);
            viewCache.put(viewId, fetched);
        }
        return fetched;
    }
}
