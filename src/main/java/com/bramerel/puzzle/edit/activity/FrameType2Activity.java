/*
 * Runs a three-photo collage editor. Photos from the launch intent fill img1 to img3, and two
 * color pickers set the background of bgv. A tap on a photo or on save only stores a code in
 * pendingRequestCode and calls requestPostInit. launchPendingAction, posted from onPostInit, then
 * opens the media picker for that slot or saves the collage, and resets the code. A picker result
 * replaces one slot's path and reloads the images, and a save writes clEdit to a file and opens
 * PsSaveActivity with its path.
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
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

import photo.puzzle.sauce.R;

public class FrameType2Activity extends BaseActivity {

    @BindView(R.id.color_picker)
    ColorPickerView colorPicker;
    @BindView(R.id.color_list)
    ColorPickerView colorList;
    @BindView(R.id.bannerView2)
    FrameLayout bannerView2;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.bgv)
    ImageView bgv;
    @BindView(R.id.img1)
    QMUIRadiusImageView img1;
    @BindView(R.id.img2)
    QMUIRadiusImageView img2;
    @BindView(R.id.img3)
    QMUIRadiusImageView img3;
    @BindView(R.id.cl_edit)
    ConstraintLayout clEdit;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    
    /**
     * Slot paths, seeded from the first three launch models and replaced one at a time by
     * onPickerResult; loadImages reads all three.
     */
    private String imagePath1;
    private String imagePath2;
    private String imagePath3;
    private ActivityResultLauncher<MediaPickerParameter> mediaPickerLauncher;
    private final List<Integer> colors = new ArrayList<>();
    // 0..2 picks an image for that slot, 5 saves the collage, -1 means nothing pending
    private int pendingRequestCode = -1;

    /**
     * Callers must pass at least three models, since initData reads indexes 0 to 2, and the
     * "models" key here must match the one initData reads back.
     */
    public static void launch(Context context, ArrayList<MediaModel> models) {
        Intent intent = new Intent(context, FrameType2Activity.class);
        intent.putExtra("models", models);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // The layout must hold every id bound in FrameType2Activity_ViewBinding, whose required
        // lookups throw when one is missing.
        return R.layout.activity_frame_type2;
    }

    @Override
    protected void initData() {
        topBar.setTitle("拼图样式");
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
        topBar.addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image).setOnClickListener(this::onSaveClick);

        ArrayList<MediaModel> models = getIntent().getParcelableArrayListExtra("models");
        // A null or empty list finishes the activity before the images, picker launcher, color
        // listeners and banners are set up.
        if (models == null || models.isEmpty()) {
            finish();
            return;
        }
        imagePath1 = models.get(0).getPath();
        imagePath2 = models.get(1).getPath();
        imagePath3 = models.get(2).getPath();

        loadImages();
        // Registered during initData, before the activity is started, which the activity result
        // API requires; registering later throws.
        mediaPickerLauncher = registerForActivityResult(new MediaPickerContract(), this::onPickerResult);
        // A change here rebuilds colorList's palette as black, the new color and white, then
        // paints bgv. For example, choosing red offers black, red and white and gives a red
        // background.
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
        // Only repaints bgv and keeps the palette, so picking white from black, red and white
        // leaves red still on offer.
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
        // View.post queues launchPendingAction on the main thread, so it runs after the current
        // callback returns rather than inside onPostInit.
        topBar.post(this::launchPendingAction);
    }

    private void loadImages() {
        Glide.with(activity).load(imagePath1).into(img1);
        Glide.with(activity).load(imagePath2).into(img2);
        Glide.with(activity).load(imagePath3).into(img3);
    }

    /**
     * Code 5 is checked first so it never reaches the picker, and any other code except -1 becomes
     * the picker's request code. The reset to -1 runs in every case, so a later post with nothing
     * queued does nothing.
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

    /**
     * img1, img2 and img3 map to codes 0, 1 and 2. Tapping img2 stores 1, the picker opens with
     * request code 1, and onPickerResult writes the chosen path to imagePath2.
     */
    @OnClick({R.id.img1, R.id.img2, R.id.img3})
    public void onClick(View view) {
        if (view.getId() == R.id.img1) {
            pendingRequestCode = 0;
        } else if (view.getId() == R.id.img2) {
            pendingRequestCode = 1;
        } else if (view.getId() == R.id.img3) {
            pendingRequestCode = 2;
        }
        requestPostInit();
    }

    /**
     * When isPicker() is false nothing changes. Otherwise the request code selects the slot that
     * takes the first selected file, and then every slot reloads.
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
            }
            loadImages();
        }
    }

    private void saveCollage() {
        showEmptyLoadingDialog();
        // Captures clEdit on the main thread, where it is drawn, then saves it off that thread.
        Bitmap bitmap = ImageUtils.captureView(clEdit);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = ImageUtils.saveBitmap(context, bitmap, App.getInstance().getCacheTempPath2());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // finish closes the editor once the save screen starts, so going back does
                        // not return here.
                        PsSaveActivity.Companion.start(activity, path);
                        finish();
                    }
                });
            }
        }).start();
    }
}
