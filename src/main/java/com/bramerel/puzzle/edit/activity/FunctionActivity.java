/*
 * Lists the editing functions in a RecyclerView, lets the user pick one image for the tapped
 * function, then opens the matching editor with that image's path. A tap on a row's user child
 * stores the row position as pendingRequestCode and asks for a post-init pass. onPostInit then
 * posts a task on the top bar that launches the media picker with that code. The code comes back
 * in the picker result and alone chooses the editor, so the row order from TabModel.getData must
 * match the switch cases.
 */
package com.bramerel.puzzle.edit.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.bramerel.puzzle.edit.adapter.TabDoubleTitleAdapter;
import com.bramerel.puzzle.edit.base.BaseActivity;
import com.bramerel.puzzle.edit.entity.TabModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import photo.puzzle.sauce.R;

/**
 * 功能编辑页面
 */
public class FunctionActivity extends BaseActivity {
    private TabDoubleTitleAdapter adapter;
    /**
     * -1 means no function has been chosen yet, and onPostInit launches nothing while the field
     * holds this value.
     */
    private int pendingRequestCode = -1;
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;

    @BindView(R.id.rv1)
    RecyclerView rv1;

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fun;
    }

    @Override
    protected void initData() {
        // The launcher is registered in initData, before the activity starts, as the activity
        // result API requires.
        pickerLauncher = registerForActivityResult(new MediaPickerContract(), this::handleMediaResult);
        topBar.setTitle("图片编辑");
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClicked);

        rv1.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TabDoubleTitleAdapter(TabModel.getData());
        rv1.setAdapter(adapter);

        // Only taps on each item's user child view reach onItemClick, so taps elsewhere in the row
        // do nothing.
        adapter.addChildClickViewIds(R.id.user);
        adapter.setOnItemChildClickListener(this::onItemClick);

        loadBanner(bannerView, findViewById(R.id.bannerView2));
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onItemClick(BaseQuickAdapter adp, View view, int position) {
        // position: 0=裁剪, 1=文字, 2=滤镜, 3=旋转, 4=马赛克, 5=相框
        pendingRequestCode = position;
        requestPostInit();
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        // Posting to the top bar delays the launch until the view's message queue runs it, after
        // the current pass has finished.
        topBar.post(new Runnable() {
            @Override
            public void run() {
                if (pendingRequestCode != -1) {
                    pickerLauncher.launch(new MediaPickerParameter()
                            .image()
                            .requestCode(pendingRequestCode));
                }
            }
        });
    }

    private void handleMediaResult(MediaPickerResult result) {
        // A cancelled pick, or one with no selection, returns here, so no editor opens.
        if (!result.isPicker()) {
            return;
        }
        String imagePath = result.getFirstPath();
        int requestCode = result.getRequestCode();
        // The route comes from the code returned with the result, not from the field. For example,
        // tapping row 2 launches the picker with requestCode 2, and its result opens
        // PsFilterActivity. Codes outside 0 to 5 open nothing.
        switch (requestCode) {
            case 0:
                PsCropActivity.Companion.start(context, imagePath);
                break;
            case 1:
                PsTxtActivity.Companion.start(context, imagePath);
                break;
            case 2:
                PsFilterActivity.Companion.start(context, imagePath);
                break;
            case 3:
                PsRotateActivity.launcher.start(context, imagePath);
                break;
            case 4:
                PsMosaicActivity.launcher.start(context, imagePath);
                break;
            case 5:
                FramePhotoActivity.Companion.show(context, imagePath);
                break;
        }
    }
}
