/*
 * Runs a four-photo collage editor. The launch intent's first four photos fill img1 to img4, and
 * two color pickers set the background of bgv. Tapping a photo or the save button records a code
 * in pendingRequestCode and calls requestPostInit. launchPendingAction, which onPostInit posts to
 * topBar, acts on that code and sets it back to -1. A code from 0 to 3 opens the media picker,
 * whose result replaces that slot's path and reloads all four images, while code 5 captures
 * clEdit, writes it to a file and opens PsSaveActivity with the path.
 */
package com.bramerel.puzzle.edit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.bramerel.puzzle.edit.App;
import com.bramerel.puzzle.edit.base.BaseActivity;
import com.bramerel.puzzle.edit.util.ImageUtils;
import com.bramerel.puzzle.edit.view.ColorPickerView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

import photo.puzzle.sauce.R;

public class FrameType3Activity extends BaseActivity {

    @BindView(R.id.color_picker)
    ColorPickerView colorPicker;
    @BindView(R.id.color_list)
    ColorPickerView colorList;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.bannerView2)
    FrameLayout bannerView2;
    @BindView(R.id.bgv)
    ImageView bgv;
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.img2)
    ImageView img2;
    @BindView(R.id.img3)
    ImageView img3;
    @BindView(R.id.img4)
    ImageView img4;
    @BindView(R.id.cl_edit)
    ConstraintLayout clEdit;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    
    /**
     * One path per slot, filled from the launch models and later overwritten by onPickerResult for
     * the picked slot.
     */
    private String imagePath1;
    private String imagePath2;
    private String imagePath3;
    private String imagePath4;
    private ActivityResultLauncher<MediaPickerParameter> mediaPickerLauncher;
    private final List<Integer> colors = new ArrayList<>();
    // 0..3 picks an image for that slot, 5 saves the collage, -1 means nothing pending
    private int pendingRequestCode = -1;

    /**
     * At least four models are required, since initData reads indexes 0 to 3 of the list stored
     * under "models".
     */
    public static void launch(Context context, ArrayList<MediaModel> models) {
        Intent intent = new Intent(context, FrameType3Activity.class);
        intent.putExtra("models", models);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // Every id bound in FrameType3Activity_ViewBinding must exist in this layout, or the
        // required lookup there throws.
        return R.layout.activity_frame_type3;
    }

    @Override
    protected void initData() {
        topBar.setTitle("拼图样式");
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        topBar.addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image).setOnClickListener(this::onSaveClick);

        ArrayList<MediaModel> models = getIntent().getParcelableArrayListExtra("models");
        // A null or empty list ends the activity at once, and nothing below runs, including
        // launcher registration.
        if (models == null || models.isEmpty()) {
            finish();
            return;
        }
        imagePath1 = models.get(0).getPath();
        imagePath2 = models.get(1).getPath();
        imagePath3 = models.get(2).getPath();
        imagePath4 = models.get(3).getPath();

        loadImages();

        // Registered during initData, before the activity is started, as the activity result API
        // requires.
        mediaPickerLauncher = registerForActivityResult(new MediaPickerContract(), this::onPickerResult);
        // Each change resets colorList to black, the chosen color and white, then paints bgv. For
        // example, choosing blue gives a blue background and offers black, blue and white.
        colorPicker.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView colorPickerView, int color) {
                colorList.setColors(Color.BLACK, color, Color.WHITE);
                bgv.setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(ColorPickerView colorPickerView) {

            }

            @Override
            public void onStopTrackingTouch(ColorPickerView colorPickerView) {

            }
        });
        // Paints bgv only and leaves colorList's palette unchanged.
        colorList.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView colorPickerView, int color) {
                bgv.setBackgroundColor(color);
            }

            @Override
            public void onStartTrackingTouch(ColorPickerView colorPickerView) {

            }

            @Override
            public void onStopTrackingTouch(ColorPickerView colorPickerView) {

            }
        });
        loadBanner(bannerView, bannerView2);
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        // Posting through topBar defers launchPendingAction to the main thread's queue instead of
        // running it inside onPostInit.
        topBar.post(this::launchPendingAction);
    }

    private void loadImages() {
        Glide.with(activity).load(imagePath1).into(img1);
        Glide.with(activity).load(imagePath2).into(img2);
        Glide.with(activity).load(imagePath3).into(img3);
        Glide.with(activity).load(imagePath4).into(img4);
    }

    /**
     * The save code 5 is tested before the picker branch, so it is never sent as a request code.
     * The reset to -1 runs whichever branch is taken, so a repeated post finds nothing to do.
     */
    private void launchPendingAction() {
        if (pendingRequestCode != -1) {
            if (pendingRequestCode == 5) {
                saveCollage();
            } else {
                mediaPickerLauncher.launch(new MediaPickerParameter().image().requestCode(pendingRequestCode));
            }
        }
        pendingRequestCode = -1;
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSaveClick(View view) {
        pendingRequestCode = 5;
        requestPostInit();
    }

    @OnClick({R.id.img1, R.id.img2, R.id.img3, R.id.img4})
    public void onClick(View view) {
        // img1 to img4 map to codes 0 to 3, the same numbers onPickerResult maps back to
        // imagePath1 to imagePath4. Tapping img4 stores 3, and the picker result with request code
        // 3 replaces imagePath4. An unmatched id keeps the previous code.
        switch (view.getId()) {
            case R.id.img1:
                pendingRequestCode = 0;
                break;
            case R.id.img2:
                pendingRequestCode = 1;
                break;
            case R.id.img3:
                pendingRequestCode = 2;
                break;
            case R.id.img4:
                pendingRequestCode = 3;
                break;
        }
        requestPostInit();
    }

    /**
     * A result with isPicker() false is ignored. Otherwise only the matched slot's path changes,
     * but all four views reload.
     */
    private void onPickerResult(MediaPickerResult result) {
        if (result.isPicker()) {
            int requestCode = result.getRequestCode();
            if (requestCode == 0) {
                imagePath1 = result.getFirstPath();
            } else if (requestCode == 1) {
                imagePath2 = result.getFirstPath();
            } else if (requestCode == 2) {
                imagePath3 = result.getFirstPath();
            } else if (requestCode == 3) {
                imagePath4 = result.getFirstPath();
            }
            loadImages();
        }
    }

    private void saveCollage() {
        showEmptyLoadingDialog();
        // The edit area is captured on the UI thread and saved on a worker thread;
        // dismissLoadingDialog, navigation and finish run back on the UI thread.
        Bitmap bitmap = ImageUtils.captureView(clEdit);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = ImageUtils.saveBitmap(context, bitmap, App.getInstance().getCacheTempPath2());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        PsSaveActivity.Companion.start(activity, path);
                        // finish removes this editor, so backing out of the save screen skips it.
                        finish();
                    }
                });
            }
        }).start();
    }
}
