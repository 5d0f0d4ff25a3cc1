/*
 * Builds a collage editor. It reads a layout type, piece count, theme id and a list of picked
 * media from the launching intent, then builds a PuzzleLayout from the three numbers. Each picture
 * is loaded with Glide, and the whole set is handed to the square puzzle view once the number of
 * bitmaps equals the layout's area count. Seven bottom buttons edit the selected piece or open one
 * of two panels: a seek bar that sets either line size or corner radian, and a colour panel for
 * the background. The save button leads through onPostInit and a permission grant to savePicture,
 * which renders the view, writes it on a worker thread and opens the save screen with the file
 * path.
 */
package com.bramerel.puzzle.edit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.bramerel.puzzle.edit.App;
import com.bramerel.puzzle.edit.ViewIds;
import com.bramerel.puzzle.edit.util.ImageUtils;
import com.bramerel.puzzle.edit.util.PermissionHelper;
import com.bramerel.puzzle.edit.view.ColorPickerView;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiaopo.flying.puzzle.DegreeSeekBar;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.PuzzleView;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.ArrayList;
import java.util.HashMap;

import photo.puzzle.sauce.R;

/**
 * 功能：拼图
 */
public final class JigsawActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Single static entry point that launches this screen with the extras that initData reads
     * back.
     */
    public static final Starter Companion = new Starter(null);

    /**
     * Map from view id to View, created on first use by findCachedView and keyed by boxed Integer
     * ids.
     */
    private HashMap viewCache;
    /**
     * Set once in initData; the replace branch of onClick launches it only while a piece is
     * selected.
     */
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
    /**
     * Built in initData from the three intent numbers. loadPictures compares its area count with
     * the number of loaded bitmaps to decide when to add the pieces.
     */
    private PuzzleLayout puzzleLayout;
  /**
   * Starting background of the puzzle view and the middle entry of color_list, until either colour
   * picker changes it.
   */
  private final int defaultColor = Color.CYAN;

    /**
     * Looks the id up in the cache first and falls back to findViewById, storing the result. A
     * null result is stored too, but because get then returns null again, a missing id is looked
     * up afresh on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }



    /**
     * Order matters here. The intent extras are checked first, so a bad launch closes the screen
     * before the banner loads, the picker registers or the layout is built. After that the puzzle
     * view gets its layout, the picture load is queued and the seek bar and buttons are wired.
     */
    @Override
    protected void initData() {
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar))
                .setTitle("拼图");

        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar))
                .addLeftBackImageButton()
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                // The back arrow closes the screen without saving.
                                finish();
                            }
                        });

        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar))
                .addRightImageButton(R.mipmap.ic_ps_save, R.id.top_bar_right_image)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                // The save icon routes through requestPostInit rather than saving
                                // directly; the permission check and the save itself run from
                                // onPostInit.
                                requestPostInit();
                            }
                        });

        // -1 marks a missing extra; any of the three numbers at -1 closes the screen below.
        final int puzzleType = getIntent().getIntExtra("Type", -1);
        final int pieceSize = getIntent().getIntExtra("PieceSize", -1);
        final int themeId = getIntent().getIntExtra("ThemeId", -1);
        final ArrayList<MediaModel> pictures =
                getIntent().getParcelableArrayListExtra("MediaModel");
        // The return is needed because finish() only schedules the close. Without it, the rest of
        // initData would run with missing data, for example a null list passed to loadPictures.
        if (pictures == null || pictures.isEmpty() || puzzleType == -1 || pieceSize == -1 || themeId == -1) {
            finish();
            return;
        }

        // Runs only after the extras check, so a rejected launch never fills the two banner
        // containers.
        loadBanner((FrameLayout) findCachedView(ViewIds.fl_container1),
                (FrameLayout) findCachedView(ViewIds.fl_container2));

        // The callback handles the single-picture picker used by the replace button. The first
        // picked path is decoded to a bitmap and swapped into the currently selected piece of the
        // puzzle view.
        ActivityResultLauncher<MediaPickerParameter> launcher = this.registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            public final void onActivityResult(final MediaPickerResult result) {
                // A cancelled or empty pick leaves the puzzle unchanged.
                if (result.isPicker()) {
                    RequestBuilder<Bitmap> request = Glide.with(JigsawActivity.this).asBitmap();
                    request.load(result.getFirstPath());
                    request.into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            ((SquarePuzzleView) findCachedView(ViewIds.puzzle_view)).replace(resource, "");
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {
                        }
                    });
                }
            }
        });
        // Throws if registration returned null, so pickerLauncher is never assigned null on this
        // path.
        Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResul\u2026)\n            }\n        }");
        this.pickerLauncher = launcher;

        // The layout is derived purely from the three intent numbers; the pictures themselves do
        // not affect its shape or area count.
        this.puzzleLayout = PuzzleUtils.getPuzzleLayout(puzzleType, pieceSize, themeId);

        PuzzleView puzzleView = (SquarePuzzleView) findCachedView(ViewIds.puzzle_view);
        Intrinsics.checkNotNullExpressionValue(puzzleView, "puzzle_view");
        final PuzzleLayout layout = this.puzzleLayout;
        // The seek bar starts in line-size mode: its value is the view's current line size within
        // a range of 0 to 30. onClick reconfigures it for each mode later. loadPictures is posted
        // to the view's queue, so it runs after initData returns and after the layout has been
        // set.
        if (layout != null) {
            puzzleView.setPuzzleLayout(layout);
            ((SquarePuzzleView) findCachedView(ViewIds.puzzle_view)).post(new Runnable() {
                @Override
                public final void run() {
                    loadPictures(pictures);
                }
            });
            ((DegreeSeekBar) findCachedView(ViewIds.degree_seek_bar)).setCurrentDegrees(((SquarePuzzleView) findCachedView(ViewIds.puzzle_view)).getLineSize());
            ((DegreeSeekBar) findCachedView(ViewIds.degree_seek_bar)).setDegreeRange(0, 30);
            ((DegreeSeekBar) findCachedView(ViewIds.degree_seek_bar)).setScrollingListener(new DegreeSeekBar.ScrollingListener() {
                // One listener serves both seek bar modes, and the selected state of qtv_puzzle5
                // or qtv_puzzle6 picks the target. For example, dragging to 12 with qtv_puzzle5
                // selected draws lines of size 12, while the same drag with qtv_puzzle6 selected
                // sets a corner radian of 12. With neither selected, the drag has no effect.
                @Override
                public void onScroll(int degree) {
                    // Negative degrees are clamped, so a value of -5 is treated as 0: lines are
                    // turned off, or the corners become square.
                    if (degree < 0) {
                      degree = 0;
                    }

                    // qtv_puzzle5 selected: the bar sets the line size
                    TextView qtvPuzzle5 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle5);
                    Intrinsics.checkNotNullExpressionValue(qtvPuzzle5, "qtv_puzzle5");
                    if (qtvPuzzle5.isSelected()) {
                        // A size of 0 switches off both the inner and the outer lines instead of
                        // drawing zero-width ones. Any positive size turns both back on.
                        boolean needLine = degree > 0;
                        ((SquarePuzzleView) findCachedView(ViewIds.puzzle_view)).setNeedDrawLine(needLine);
                        ((SquarePuzzleView) findCachedView(ViewIds.puzzle_view)).setNeedDrawOuterLine(needLine);
                        ((SquarePuzzleView) findCachedView(ViewIds.puzzle_view)).setLineSize(degree);
                    }

                    // qtv_puzzle6 selected: the bar sets the corner radian
                    TextView qtv_puzzle6 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle6);
                    Intrinsics.checkNotNullExpressionValue(qtv_puzzle6, "qtv_puzzle6");
                    // onClick deselects qtv_puzzle5 whenever qtv_puzzle6 is chosen and the
                    // reverse, so at most one of these two branches applies per scroll.
                    if (qtv_puzzle6.isSelected()) {
                        ((SquarePuzzleView) findCachedView(ViewIds.puzzle_view)).setPieceRadian(degree);
                    }
                }

                @Override
                public void onScrollStart() {
                }

                @Override
                public void onScrollEnd() {
                }
            });
            // Reached only when a layout was built; the else branch below never returns normally.
            setupCommon();
            setupListeners();
        } else {
            // This call always throws. The throw null after it only satisfies Java's flow
            // analysis.
            Intrinsics.throwUninitializedPropertyAccessException("mPuzzleLayout");
            throw null;
        }
    }

  /**
   * Routes all seven bottom buttons to onClick and wires the two colour controls. color_picker
   * chooses a free colour, and color_list offers black, that colour and white.
   */
  private void setupListeners() {
    ((QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle1)).setOnClickListener(this);
    ((QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle2)).setOnClickListener(this);
    ((QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle3)).setOnClickListener(this);
    ((QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle4)).setOnClickListener(this);
    ((QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle5)).setOnClickListener(this);
    ((QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle6)).setOnClickListener(this);
    ((QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle7)).setOnClickListener(this);
        // Picking a free colour rebuilds color_list as black, the pick and white, then paints the
        // background with whatever colour color_list reports as current. For example, picking red
        // gives the list black, red, white, and the background takes the list's current colour,
        // not necessarily red.
        ColorPickerView colorPickerView =
      ((ColorPickerView) findCachedView(ViewIds.color_picker));
        colorPickerView.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView picker, int color) {
              ((ColorPickerView)findCachedView(ViewIds.color_list)).setColors(Color.BLACK,
                  color, Color.WHITE);
              ((SquarePuzzleView)findCachedView(ViewIds.puzzle_view)).setBackgroundColor(
                  ((ColorPickerView)findCachedView(ViewIds.color_list)).getColor());
            }

            @Override
            public void onStartTrackingTouch(final ColorPickerView picker) {

            }

            @Override
            public void onStopTrackingTouch(final ColorPickerView picker) {

            }
        });

        ((SquarePuzzleView) findCachedView(ViewIds.puzzle_view))
            .setBackgroundColor(defaultColor);

        ((ColorPickerView) findCachedView(ViewIds.color_list)).setColors(Color.BLACK,
            defaultColor, Color.WHITE);

    ((ColorPickerView) findCachedView(ViewIds.color_list))
        .setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
          // A tap in color_list paints the puzzle background directly with the chosen entry.
          @Override
          public void onColorChanged(ColorPickerView picker, int color) {
            ((SquarePuzzleView) findCachedView(ViewIds.puzzle_view))
                .setBackgroundColor(color);
          }

          @Override
          public void onStartTrackingTouch(ColorPickerView picker) {

          }

          @Override
          public void onStopTrackingTouch(ColorPickerView picker) {

          }
        });
  }

    /**
     * Layout inflated by the base class for this screen.
     */
    @Override
  protected int getLayoutId() {
    return R.layout.activity_jigsaw;
  }

  /**
   * The permission request is posted to the top bar's queue, so it runs after the current
   * main-thread work finishes. savePicture runs only from the granted callback; a denial does
   * nothing here.
   */
  @Override
    protected void onPostInit() {
        super.onPostInit();

        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar))
                .post(new Runnable() {
                    @Override
                    public final void run() {
                        PermissionHelper.request(JigsawActivity.this, new PermissionHelper.PermissionCallback() {
                            @Override
                            public final void onGranted() {
                                savePicture();
                            }
                        }, "android.permission.MANAGE_EXTERNAL_STORAGE");
                    }
                });
    }

    /**
     * Shows a loading dialog and starts one asynchronous Glide load per picture. Every completion,
     * whether success or failure, appends exactly one bitmap, so the count still reaches the area
     * count when some loads fail. Pieces are added only at the moment the count equals the area
     * count exactly. The order of bitmaps is the order in which loads complete, which can differ
     * from the order of selection.
     */
    private void loadPictures(ArrayList<MediaModel> pictures) {
        showLoadingDialog("正在加载图片...");
        // Shared by all callbacks of this call. Glide delivers target callbacks on the main
        // thread, so the appends do not race each other.
        final ArrayList bitmaps = new ArrayList();

        for (final MediaModel picture : pictures) {
            RequestBuilder<Bitmap> request =
                    Glide.with(this)
                            .asBitmap();

            request.load(picture.getPath());
            request.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> transition) {
                    // For example, with a three-area layout the third completed load triggers
                    // addPieces, and earlier completions only accumulate.
                    bitmaps.add(resource);
                    if (bitmaps.size() == puzzleLayout.getAreaCount()) {
                        dismissLoadingDialog();
                        ((SquarePuzzleView) findCachedView(ViewIds.puzzle_view))
                                .addPieces(bitmaps);
                    }
                }

                @Override
                public void onLoadFailed(final Drawable drawable) {
                    super.onLoadFailed(drawable);
                    // A failed load contributes a placeholder error image, keeping the count in
                    // step so that one bad file cannot stop the pieces from being added.
                    bitmaps.add(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_picture_error));
                    if (bitmaps.size() == puzzleLayout.getAreaCount()) {
                        dismissLoadingDialog();
                        ((SquarePuzzleView) findCachedView(ViewIds.puzzle_view))
                                .addPieces(bitmaps);
                    }
                }

                // Nothing is released here; the bitmaps stay referenced by the list and by the
                // puzzle view.
                @Override
                public void onLoadCleared(final Drawable drawable) {

                }
            });
        }
    }

    /**
     * The first four buttons act on the selected piece. If no piece is selected, the branch sets a
     * prompt message and control falls through to the tip dialog at the end. Buttons five to seven
     * toggle panels and return early, and any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        String message;
        // Replace opens the media picker; the launcher's callback swaps the result into the piece
        // that is selected when the result arrives.
        if (Intrinsics.areEqual(v, (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle1))) {
            PuzzleView puzzleView = (SquarePuzzleView) findCachedView(ViewIds.puzzle_view);
            Intrinsics.checkNotNullExpressionValue(puzzleView, "puzzle_view");
            if (puzzleView.getHandlingPiece() != null) {
                ActivityResultLauncher<MediaPickerParameter> launcher = pickerLauncher;
                if (launcher != null) {
                    launcher.launch(new MediaPickerParameter());
                    return;
                } else {
                    // Unreachable once initData has registered the launcher. It exists only to
                    // fail loudly if it was not.
                    Intrinsics.throwUninitializedPropertyAccessException("mPickerImg");
                    throw null;
                }
            }
            // Prompt asking the user to select the picture to replace first.
            message = "请先选中要替换的图片";
        }
        else if (Intrinsics.areEqual(v, (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle2))) {
            PuzzleView puzzleView = (SquarePuzzleView) findCachedView(ViewIds.puzzle_view);
            Intrinsics.checkNotNullExpressionValue(puzzleView, "puzzle_view");
            if (puzzleView.getHandlingPiece() != null) {
                ((SquarePuzzleView) findCachedView(ViewIds.puzzle_view)).rotate(90f);
                return;
            }
            // Prompt asking the user to select the picture to rotate first.
            message = "请先选中要旋转的图片";
        }
        else if (Intrinsics.areEqual(v, (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle3))) {
            PuzzleView puzzleView = (SquarePuzzleView) findCachedView(ViewIds.puzzle_view);
            Intrinsics.checkNotNullExpressionValue(puzzleView, "puzzle_view");
            if (puzzleView.getHandlingPiece() != null) {
                ((SquarePuzzleView) findCachedView(ViewIds.puzzle_view)).flipHorizontally();
                return;
            }
            message = "请先选中要镜像的图片";
        }
        else if (Intrinsics.areEqual(v, (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle4))) {
            PuzzleView puzzleView = (SquarePuzzleView) findCachedView(ViewIds.puzzle_view);
            Intrinsics.checkNotNullExpressionValue(puzzleView, "puzzle_view");
            if (puzzleView.getHandlingPiece() != null) {
                ((SquarePuzzleView) findCachedView(ViewIds.puzzle_view)).flipVertically();
                return;
            }
            message = "请先选中要翻转的图片";
        } else if (Intrinsics.areEqual(v, (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle5))) {
            TextView qtvPuzzle6 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle6);
            Intrinsics.checkNotNullExpressionValue(qtvPuzzle6, "qtv_puzzle6");
            qtvPuzzle6.setSelected(false);
            TextView qtv_puzzle7 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle7);
            Intrinsics.checkNotNullExpressionValue(qtv_puzzle7, "qtv_puzzle7");
            if (qtv_puzzle7.isSelected()) {
                ConstraintLayout cl_jigsaw = (ConstraintLayout) findCachedView(ViewIds.cl_jigsaw);
                Intrinsics.checkNotNullExpressionValue(cl_jigsaw, "cl_jigsaw");
                // GONE here, unlike the INVISIBLE used for the seek bar, removes the colour panel
                // from the layout entirely.
                cl_jigsaw.setVisibility(View.GONE);
                TextView qtv_puzzle72 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle7);
                Intrinsics.checkNotNullExpressionValue(qtv_puzzle72, "qtv_puzzle7");
                qtv_puzzle72.setSelected(false);
            }
            TextView qtv_puzzle5 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle5);
            Intrinsics.checkNotNullExpressionValue(qtv_puzzle5, "qtv_puzzle5");
            // Coming from radian mode, qtv_puzzle5 is not yet selected, so the bar stays visible
            // and is reconfigured for line size instead of being hidden.
            if (qtv_puzzle5.isSelected()) {
                DegreeSeekBar degreeSeekBar = (DegreeSeekBar) findCachedView(ViewIds.degree_seek_bar);
                Intrinsics.checkNotNullExpressionValue(degreeSeekBar, "degree_seek_bar");
                if (degreeSeekBar.getVisibility() == View.VISIBLE) {
                    DegreeSeekBar degreeSeekBar2 = (DegreeSeekBar) findCachedView(ViewIds.degree_seek_bar);
                    Intrinsics.checkNotNullExpressionValue(degreeSeekBar2, "degree_seek_bar");
                    // INVISIBLE hides the bar but keeps its space in the layout.
                    degreeSeekBar2.setVisibility(View.INVISIBLE);
                    TextView qtvPuzzle5 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle5);
                    Intrinsics.checkNotNullExpressionValue(qtvPuzzle5, "qtv_puzzle5");
                    qtvPuzzle5.setSelected(false);
                    return;
                }
            }

            DegreeSeekBar degreeSeekBar = (DegreeSeekBar) findCachedView(ViewIds.degree_seek_bar);
            Intrinsics.checkNotNullExpressionValue(degreeSeekBar, "degree_seek_bar");
            degreeSeekBar.setVisibility(View.VISIBLE);
            DegreeSeekBar degreeSeekBar2 = (DegreeSeekBar) findCachedView(ViewIds.degree_seek_bar);
            PuzzleView puzzleView = (SquarePuzzleView) findCachedView(ViewIds.puzzle_view);
            Intrinsics.checkNotNullExpressionValue(puzzleView, "puzzle_view");
            degreeSeekBar2.setCurrentDegrees(puzzleView.getLineSize());
            ((DegreeSeekBar) findCachedView(ViewIds.degree_seek_bar)).setDegreeRange(0, 30);
            TextView qtvPuzzle52 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle5);
            Intrinsics.checkNotNullExpressionValue(qtvPuzzle52, "qtv_puzzle5");
            qtvPuzzle52.setSelected(true);
            return;
        } else if (Intrinsics.areEqual(v, (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle6))) {
            TextView qtvPuzzle5 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle5);
            Intrinsics.checkNotNullExpressionValue(qtvPuzzle5, "qtv_puzzle5");
            qtvPuzzle5.setSelected(false);
            TextView qtv_puzzle7 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle7);
            Intrinsics.checkNotNullExpressionValue(qtv_puzzle7, "qtv_puzzle7");
            if (qtv_puzzle7.isSelected()) {
                ConstraintLayout cl_jigsaw = (ConstraintLayout) findCachedView(ViewIds.cl_jigsaw);
                Intrinsics.checkNotNullExpressionValue(cl_jigsaw, "cl_jigsaw");
                cl_jigsaw.setVisibility(View.GONE);
                TextView qtv_puzzle72 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle7);
                Intrinsics.checkNotNullExpressionValue(qtv_puzzle72, "qtv_puzzle7");
                qtv_puzzle72.setSelected(false);
            }
            TextView qtv_puzzle6 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle6);
            Intrinsics.checkNotNullExpressionValue(qtv_puzzle6, "qtv_puzzle6");
            if (qtv_puzzle6.isSelected()) {
                DegreeSeekBar degreeSeekBar = (DegreeSeekBar) findCachedView(ViewIds.degree_seek_bar);
                Intrinsics.checkNotNullExpressionValue(degreeSeekBar, "degree_seek_bar");
                if (degreeSeekBar.getVisibility() == View.VISIBLE) {
                    DegreeSeekBar degreeSeekBar2 = (DegreeSeekBar) findCachedView(ViewIds.degree_seek_bar);
                    Intrinsics.checkNotNullExpressionValue(degreeSeekBar2, "degree_seek_bar");
                    degreeSeekBar2.setVisibility(View.INVISIBLE);
                    TextView qtvPuzzle6 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle6);
                    Intrinsics.checkNotNullExpressionValue(qtvPuzzle6, "qtv_puzzle6");
                    qtvPuzzle6.setSelected(false);
                    return;
                }
            }
            DegreeSeekBar degreeSeekBar3 = (DegreeSeekBar) findCachedView(ViewIds.degree_seek_bar);
            PuzzleView puzzleView = (SquarePuzzleView) findCachedView(ViewIds.puzzle_view);
            Intrinsics.checkNotNullExpressionValue(puzzleView, "puzzle_view");
            // The radian is a fractional value truncated for the bar, so 12.7 shows as 12. A later
            // scroll then writes back a whole number.
            degreeSeekBar3.setCurrentDegrees((int) puzzleView.getPieceRadian());
            DegreeSeekBar degreeSeekBar2 = (DegreeSeekBar) findCachedView(ViewIds.degree_seek_bar);
            Intrinsics.checkNotNullExpressionValue(degreeSeekBar2, "degree_seek_bar");
            degreeSeekBar2.setVisibility(View.VISIBLE);
            ((DegreeSeekBar) findCachedView(ViewIds.degree_seek_bar)).setDegreeRange(0, 100);
            TextView qtvPuzzle62 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle6);
            Intrinsics.checkNotNullExpressionValue(qtvPuzzle62, "qtv_puzzle6");
            qtvPuzzle62.setSelected(true);
            return;
        } else if (Intrinsics.areEqual(v, (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle7))) {
            DegreeSeekBar degreeSeekBar = (DegreeSeekBar) findCachedView(ViewIds.degree_seek_bar);
            Intrinsics.checkNotNullExpressionValue(degreeSeekBar, "degree_seek_bar");
            if (degreeSeekBar.getVisibility() == View.VISIBLE) {
                DegreeSeekBar degreeSeekBar2 = (DegreeSeekBar) findCachedView(ViewIds.degree_seek_bar);
                Intrinsics.checkNotNullExpressionValue(degreeSeekBar2, "degree_seek_bar");
                degreeSeekBar2.setVisibility(View.GONE);
                TextView qtvPuzzle5 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle5);
                Intrinsics.checkNotNullExpressionValue(qtvPuzzle5, "qtv_puzzle5");
                qtvPuzzle5.setSelected(false);
                TextView qtvPuzzle6 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle6);
                Intrinsics.checkNotNullExpressionValue(qtvPuzzle6, "qtv_puzzle6");
                qtvPuzzle6.setSelected(false);
            }
            TextView qtv_puzzle7 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle7);
            Intrinsics.checkNotNullExpressionValue(qtv_puzzle7, "qtv_puzzle7");
            TextView qtv_puzzle72 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle7);
            Intrinsics.checkNotNullExpressionValue(qtv_puzzle72, "qtv_puzzle7");
            // Flips the selected state of qtv_puzzle7, which the next lines read back to decide
            // whether the colour panel is shown.
            qtv_puzzle7.setSelected(!qtv_puzzle72.isSelected());
            ConstraintLayout cl_jigsaw = (ConstraintLayout) findCachedView(ViewIds.cl_jigsaw);
            Intrinsics.checkNotNullExpressionValue(cl_jigsaw, "cl_jigsaw");
            TextView qtv_puzzle73 = (QMUIAlphaTextView) findCachedView(ViewIds.qtv_puzzle7);
            Intrinsics.checkNotNullExpressionValue(qtv_puzzle73, "qtv_puzzle7");
            cl_jigsaw.setVisibility(qtv_puzzle73.isSelected() ? View.VISIBLE : View.GONE);
            return;
        } else {
            return;
        }

        // Reached only from the first four branches when no piece is selected, and shows that
        // branch's prompt anchored to the top bar.
        showTipDialog(findCachedView(ViewIds.top_bar), message);
    }

    /**
     * Clears the piece selection and renders the puzzle view into a bitmap of the same size on the
     * main thread. The file write then runs on a worker thread, and the result is handed back to
     * the main thread to open the save screen.
     */
    private void savePicture() {
        ((SquarePuzzleView) findCachedView(ViewIds.puzzle_view)).clearHandling();
        ((SquarePuzzleView) findCachedView(ViewIds.puzzle_view)).invalidate();
        PuzzleView puzzleView = (SquarePuzzleView) findCachedView(ViewIds.puzzle_view);
        Intrinsics.checkNotNullExpressionValue(puzzleView, "puzzle_view");
        // The view must already be laid out. A width or height of 0 makes createBitmap throw.
        int width = puzzleView.getWidth();
        PuzzleView puzzleView2 = (SquarePuzzleView) findCachedView(ViewIds.puzzle_view);
        Intrinsics.checkNotNullExpressionValue(puzzleView2, "puzzle_view");
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1080 view needs about 4.7 MB.
        final Bitmap puzzleBitmap = Bitmap.createBitmap(width, puzzleView2.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the current state straight into this canvas. The invalidate above only
        // schedules an on-screen redraw and does not affect the capture.
        Canvas canvas = new Canvas(puzzleBitmap);
        ((SquarePuzzleView) findCachedView(ViewIds.puzzle_view)).draw(canvas);

        // Stays up until the worker thread posts back to the main thread.
        showEmptyLoadingDialog();
        // Kotlin's thread helper with start set to true, not a daemon, no class loader or name,
        // and priority -1, which leaves the priority unchanged. The block runs once on the new
        // thread.
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            // Runs on the worker thread; only the file write happens here, and everything
            // UI-related is posted back.
            final public void save() {
                final String path = ImageUtils.saveBitmap(
                        context,
                        puzzleBitmap,
                        App.getInstance().getCacheTempPath2()
                );

                // Dialog and activity launches must happen on the main thread, hence the hop back.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        dismissLoadingDialog();
                        // The save screen receives the path of the file written to the cache
                        // folder.
                        final ActivityResultLauncher<Intent> saveLauncher = getSaveLauncher();
                       saveLauncher.launch(
                           PsSaveActivity.Companion.createIntent(
                               context,
                               path
                           )
                       );
                    }
                });
            }

            // Entry point called by the thread helper; the Unit return only satisfies Function0.
            @Override
            public Unit invoke() {
                save();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Holder for the launch helper; it has no state of its own.
     */
    public static final class Starter {
        private Starter() {
        }

        /**
         * The marker argument is ignored; this constructor exists so the static Companion field
         * can be built from outside the private constructor.
         */
        public Starter(final DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each extra key here matches one read in initData: Type, PieceSize, ThemeId and
         * MediaModel. Passing -1 for any number makes the screen close straight after opening.
         */
        public final void start(final Context context, final int type, final int pieceSize, final int themeId,
                                final ArrayList<MediaModel> model) {
            // Throws before anything is launched if the list is null.
            Intrinsics.checkNotNullParameter(model, "model");

            // A null context makes this a no-op. The model list must not be null, but it may be
            // empty; initData then closes the screen.
            if (context != null)
              AnkoInternals.internalStartActivity(context, JigsawActivity.class, new Pair[]{TuplesKt.to("Type", type), TuplesKt.to("PieceSize", pieceSize), TuplesKt.to("ThemeId", themeId), TuplesKt.to("MediaModel", model)});

        }
    }
}
