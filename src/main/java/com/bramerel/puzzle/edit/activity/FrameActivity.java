/*
 * Drives a photo-frame editing screen: it shows one picture scaled to fit its container, lets the
 * user open one of six editor screens on it, and keeps a linear history of the picture paths those
 * editors return. Editor results arrive through a single result launcher. A new picture path is
 * appended to the history and shown, while a returned settings model is merged field by field into
 * the held params and applied to the mask, background, padding and frame views. Two buttons move
 * an index through the history, and a compare button swaps the original and edited image views
 * while held. Saving captures the capture container to a bitmap, writes it on a background thread
 * and opens the save screen.
 */
package com.bramerel.puzzle.edit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bramerel.puzzle.edit.App;
import com.bramerel.puzzle.edit.ViewIds;
import com.bramerel.puzzle.edit.adapter.IconAdapter;
import com.bramerel.puzzle.edit.entity.ParamsModel;
import com.bramerel.puzzle.edit.util.GlideOptions;
import com.bramerel.puzzle.edit.util.ImageUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.concurrent.ThreadsKt;
import photo.puzzle.sauce.R;

public final class FrameActivity extends BaseActivity {

    private IconAdapter adapter;
    /**
     * History of picture paths. Index 0 is the starting picture added in initData, and each
     * accepted editor result is appended after any entries past currentPosition are dropped.
     */
    private final ArrayList<String> recordPath = new ArrayList<>();
    /**
     * Index into recordPath of the picture shown in the edited view; it starts at 0 and
     * addRecordPath moves it to the last entry.
     */
    private int currentPosition;
    /**
     * Current frame settings, sent to the frame and canvas editors and changed only through
     * applyParamsModel.
     */
    private ParamsModel params = new ParamsModel();
    /**
     * Registered in setupControls; onFrameSelected launches every editor through it, so all
     * results reach the one callback.
     */
    private ActivityResultLauncher<Intent> turnLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_frame;
    }

    @Override
    protected void initData() {
        if (shouldSkipInit()) {
            return;
        }
        setupCommon();

        ((QMUITopBarLayout) findCachedView(ViewIds.TOP_BAR)).setTitle("照片边框");
        ((QMUITopBarLayout) findCachedView(ViewIds.TOP_BAR)).addLeftBackImageButton()
                .setOnClickListener(v -> onBackPressed());
        ((QMUITopBarLayout) findCachedView(ViewIds.TOP_BAR))
                .addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image)
                .setOnClickListener(v -> requestPostInit());

        // Seeds the history so index 0 refers to the starting picture and the first editor opens
        // on it; later trimming only removes entries after currentPosition, so this entry is never
        // dropped.
        recordPath.add(getPicturePath());
        loadPicture(bitmap -> {
            setupPictureLayout(bitmap);
            return Unit.INSTANCE;
        }, () -> {
            showTipDialog(findCachedView(ViewIds.TOP_BAR), "图片错误");
            return Unit.INSTANCE;
        });

        // Item positions match the cases in onFrameSelected, so reordering createFrameIcons
        // changes which editor each icon opens.
        adapter = new IconAdapter(createFrameIcons());
        adapter.addChildClickViewIds(R.id.qib_item);
        adapter.setOnItemChildClickListener((baseAdapter, view, position) -> {
            onFrameSelected(position);
        });
        RecyclerView recycler = (RecyclerView) findCachedView(ViewIds.RECYCLER_FRAME);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(adapter);
        adapter.setItemSpacing(20);

        setupControls();

        loadBanner((FrameLayout) findCachedView(ViewIds.FL_TOP), findCachedView(ViewIds.FL_BOTTOM));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupControls() {
        findCachedView(ViewIds.QIB_REDO).setEnabled(false);
        findCachedView(ViewIds.QIB_UNDO).setEnabled(false);
        // Steps back to the older entry, disables itself on reaching index 0 and re-enables the
        // forward button. For history [a, b, c] at index 2, two presses show b and then a.
        findCachedView(ViewIds.QIB_REDO).setOnClickListener(v -> {
            currentPosition--;
            if (currentPosition == 0) {
                findCachedView(ViewIds.QIB_REDO).setEnabled(false);
            }
            findCachedView(ViewIds.QIB_UNDO).setEnabled(true);
            loadCurrentPicture();
        });
        // Steps forward to the newer entry and disables itself on the last index, which keeps
        // currentPosition inside recordPath.
        findCachedView(ViewIds.QIB_UNDO).setOnClickListener(v -> {
            currentPosition++;
            if (currentPosition == recordPath.size() - 1) {
                findCachedView(ViewIds.QIB_UNDO).setEnabled(false);
            }
            findCachedView(ViewIds.QIB_REDO).setEnabled(true);
            loadCurrentPicture();
        });
        // Holding the button shows the original picture instead of the edited one
        findCachedView(ViewIds.QIB_COMPARE).setOnTouchListener((v, event) -> {
            if (MotionEvent.ACTION_DOWN == event.getAction()) {
                findCachedView(ViewIds.IMAGE_ORIGINAL).setVisibility(View.VISIBLE);
                findCachedView(ViewIds.IMAGE_UPDATE).setVisibility(View.GONE);
            } else if (MotionEvent.ACTION_UP == event.getAction()) {
                findCachedView(ViewIds.IMAGE_ORIGINAL).setVisibility(View.GONE);
                findCachedView(ViewIds.IMAGE_UPDATE).setVisibility(View.VISIBLE);
            }
            return false;
        });

        // Each result code carries its own payload. RESULT_OK brings a new picture path under
        // "Picture", and RESULT_FIRST_USER brings a ParamsModel under "Model". A missing
        // payload becomes null, and both callees ignore null.
        turnLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), it -> {
            if (it.getResultCode() == RESULT_OK) {
                String picFile = it.getData() != null ? it.getData().getStringExtra("Picture") : null;
                addRecordPath(picFile);
            }
            if (it.getResultCode() == RESULT_FIRST_USER) {
                ParamsModel result = it.getData() != null ? (ParamsModel) it.getData().getParcelableExtra("Model") : null;
                applyParamsModel(result);
            }
        });
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();

        findCachedView(ViewIds.TOP_BAR).post(() -> {
            showEmptyLoadingDialog();
            // The view is captured here and the file written on a background thread. The loading
            // dialog and the launch of the save screen must go back to the UI thread.
            Bitmap map = ImageUtils.captureView(findCachedView(ViewIds.FL_CAPTURE));
            // Arguments are start, isDaemon, contextClassLoader, name and priority; a priority of
            // -1 leaves the thread's priority at its default.
            ThreadsKt.thread(true, false, null, null, -1, () -> {
                String picture = ImageUtils.saveBitmap(context, map, App.getInstance().getCacheTempPath2());
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    getSaveLauncher().launch(PsSaveActivity.Companion.createIntent(context, picture));
                });
                return Unit.INSTANCE;
            });
        });
    }

    private void setupPictureLayout(Bitmap bitmap) {
        // Posted so FL_PICTURE has been laid out and its measured width and height are available
        // when the ratios are taken.
        findCachedView(ViewIds.FL_PICTURE).post(() -> {
            final ViewGroup.LayoutParams lp = findCachedView(ViewIds.FL_PICTURE).getLayoutParams();
            float imageRatio = bitmap.getWidth() * 1f / bitmap.getHeight();
            float frameRatio = findCachedView(ViewIds.FL_PICTURE).getWidth() * 1f / findCachedView(ViewIds.FL_PICTURE).getHeight();
            // Fits the picture inside the container while keeping its ratio: a relatively wider
            // picture fills the width, otherwise the height. A 2000x1000 bitmap in a 1000x1500
            // container (2.0 > 0.67) gets 1000x500, and a 1000x2000 bitmap there (0.5) gets
            // 750x1500.
            if (imageRatio > frameRatio) {
                lp.width = findCachedView(ViewIds.FL_PICTURE).getWidth();
                lp.height = (int) (findCachedView(ViewIds.FL_PICTURE).getWidth() / imageRatio);
            } else {
                lp.width = (int) (imageRatio * findCachedView(ViewIds.FL_PICTURE).getHeight());
                lp.height = findCachedView(ViewIds.FL_PICTURE).getHeight();
            }
            // After resizing, both image views start with the same bitmap. Later edits load only
            // into IMAGE_UPDATE, leaving IMAGE_ORIGINAL for the compare button.
            findCachedView(ViewIds.FL_PICTURE).setLayoutParams(lp);

            ((ImageView) findCachedView(ViewIds.IMAGE_ORIGINAL)).setImageBitmap(bitmap);
            ((ImageView) findCachedView(ViewIds.IMAGE_UPDATE)).setImageBitmap(bitmap);
        });
    }

    private void loadCurrentPicture() {
        // Uses the drawable already shown as the placeholder, so the previous picture stays
        // visible while Glide loads the selected path.
        Glide.with(context)
                .load(recordPath.get(currentPosition))
                .apply(GlideOptions.options)
                .placeholder(((ImageView) findCachedView(ViewIds.IMAGE_UPDATE)).getDrawable())
                .into((ImageView) findCachedView(ViewIds.IMAGE_UPDATE));
    }

    private void addRecordPath(String path) {
        // Null or empty paths are ignored, leaving the history and the buttons unchanged.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // A new result after stepping back discards the newer entries; clearing the subList
        // removes them from recordPath itself. For [a, b, c] at index 0, adding d gives [a, d] at
        // index 1.
        if (currentPosition < recordPath.size() - 1) {
            List<String> list = recordPath.subList(currentPosition + 1, recordPath.size());
            list.clear();
        }
        recordPath.add(path);
        currentPosition = recordPath.size() - 1;
        // Now at the last entry, stepping backward is possible and stepping forward is not.
        findCachedView(ViewIds.QIB_REDO).setEnabled(true);
        findCachedView(ViewIds.QIB_UNDO).setEnabled(false);
        loadCurrentPicture();
    }

    private void onFrameSelected(int position) {
        // Every editor opens on the picture currently shown, which is not necessarily the newest
        // one in the history.
        String currentPicturePath = recordPath.get(currentPosition);
        switch (position) {
            case 0:
                // Cases 0 and 2 also receive the current params; the other editors get only the
                // picture path.
                turnLauncher.launch(FramePhotoActivity.Companion.createIntent(context, currentPicturePath, params));
                break;
            case 1:
                turnLauncher.launch(PsFilterActivity.Companion.createIntent(context, currentPicturePath));
                break;
            case 2:
                turnLauncher.launch(SpaceCanvasActivity.Companion.createIntent(context, currentPicturePath, params));
                break;
            case 3:
                turnLauncher.launch(PsBlurActivity.Companion.createIntent(context, currentPicturePath));
                break;
            case 4:
                turnLauncher.launch(PsTxtActivity.Companion.createIntent(context, currentPicturePath));
                break;
            case 5:
                turnLauncher.launch(PsStickerActivity.Companion.createIntent(context, currentPicturePath));
                break;
            default:
                break;
        }
    }

    private void applyParamsModel(ParamsModel result) {
        // Each block below copies and applies a field only when it differs from params, so
        // unchanged settings cause no view updates or image reloads.
        if (result == null) {
            return;
        }

        // mask color
        if (params.getMaskColor() != result.getMaskColor()) {
            params.setMaskColor(result.getMaskColor());
            findCachedView(ViewIds.V_MASK).setBackgroundColor(params.getMaskColor());
        }

        // bg
        if (!Objects.equals(params.getBg(), result.getBg())) {
            params.setBg(result.getBg());
            // An empty background hides IV_BG and makes the mask fully opaque. A non-empty one is
            // loaded asynchronously and, once ready, shown with the mask at 0.3 alpha.
            if (TextUtils.isEmpty(params.getBg())) {
                findCachedView(ViewIds.IV_BG).setVisibility(View.GONE);
                findCachedView(ViewIds.V_MASK).setAlpha(1f);
            } else {
                Glide.with(this).asBitmap()
                        .load(params.getBg())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                findCachedView(ViewIds.IV_BG).setVisibility(View.VISIBLE);
                                ((ImageView) findCachedView(ViewIds.IV_BG))
                                        .setImageBitmap(ImageUtils.createBackground(context, resource));
                                findCachedView(ViewIds.V_MASK).setAlpha(0.3f);
                            }
                        });
            }
        }

        // padding
        if (params.getPaddingPercentage() != result.getPaddingPercentage()) {
            // Only the percentage is compared. The vertical and horizontal pixel values are copied
            // along with it and applied as equal top/bottom and left/right padding.
            params.setPaddingPercentage(result.getPaddingPercentage());
            params.setPaddingV(result.getPaddingV());
            params.setPaddingH(result.getPaddingH());
            findCachedView(ViewIds.FL_PICTURE).setPadding(
                    params.getPaddingH(),
                    params.getPaddingV(),
                    params.getPaddingH(),
                    params.getPaddingV()
            );
        }

        // frame
        if (params.getFramePosition() != result.getFramePosition()) {
            params.setFramePosition(result.getFramePosition());
            params.setFrame(result.getFrame());
            // A position of -1 leaves FRAME_IMAGE as it is; any other position shows the frame
            // resource taken from the model.
            if (params.getFramePosition() != -1) {
                findCachedView(ViewIds.FRAME_IMAGE).setVisibility(View.VISIBLE);
                ((ImageView) findCachedView(ViewIds.FRAME_IMAGE)).setImageResource(params.getFrame());
            }
        }
    }

    private ArrayList<Integer> createFrameIcons() {
        return CollectionsKt.arrayListOf(
                R.mipmap.ic_frame_btn01,
                R.mipmap.ic_space_btn01,
                R.mipmap.ic_space_btn02,
                R.mipmap.ic_space_btn03,
                R.mipmap.ic_space_btn04,
                R.mipmap.ic_space_btn05
        );
    }

    /**
     * Raw map from boxed view id to View, created on the first lookup.
     */
    private HashMap viewCache;

    // Looks views up once and keeps them by id
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View cView = (View) viewCache.get(viewId);
        // A null result from findViewById is stored, but because get then returns null again, the
        // lookup is repeated on the next call.
        if (cView == null) {
            cView = findViewById(viewId);
            viewCache.put(viewId, cView);
        }
        return cView;
    }
}
