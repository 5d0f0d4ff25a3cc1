/*
 * Offers collage layouts as a four-column grid plus four shortcut buttons, and turns a choice into
 * a media picker request or a screen launch. A grid tap stores its position and a button tap
 * stores a tab number; both then call requestAction. The runnable posted in postInit reads these
 * pending values, launches the picker for an exact image count with a request code, and resets
 * both to -1. The picker answer comes back to onPickerResult, which uses the request code to
 * choose the collage or frame screen and passes on the picked images.
 */
package com.bramerel.puzzle.edit.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.bramerel.puzzle.edit.activity.FrameType2Activity;
import com.bramerel.puzzle.edit.activity.FrameType3Activity;
import com.bramerel.puzzle.edit.activity.FrameTypeActivity;
import com.bramerel.puzzle.edit.activity.JigsawActivity;
import com.bramerel.puzzle.edit.activity.JigsawModelActivity;
import com.bramerel.puzzle.edit.adapter.TabAdapter;
import com.bramerel.puzzle.edit.base.BaseFragment;
import com.bramerel.puzzle.edit.decoration.SpaceItemDecoration;
import com.bramerel.puzzle.edit.entity.TabModel;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import photo.puzzle.sauce.R;

public class Tab2Frament extends BaseFragment {

    @BindView(R.id.rv1)
    RecyclerView rv1;
    private TabAdapter adapter;
    /**
     * Grid position of the last tapped item, or -1; when both pending values are set, this one
     * wins over pendingTabId.
     */
    private int pendingItemPosition = -1;
    /**
     * 0 to 3 for the user, icon1, icon2 and more buttons, or -1 when no button action is waiting.
     */
    private int pendingTabId = -1;

    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void initViews() {
        // Four columns; the spacing decoration below is built with the same column count.
        this.rv1.setLayoutManager(new GridLayoutManager(this.activity, 4));
        this.rv1.addItemDecoration(new SpaceItemDecoration(4, QMUIDisplayHelper.dp2px(this.activity, 5), QMUIDisplayHelper.dp2px(this.activity, 20)));
        this.adapter = new TabAdapter(TabModel.getData2());
        // Only taps on these two child views reach onGridItemClick; taps elsewhere in a cell are
        // not handled.
        this.adapter.addChildClickViewIds(R.id.img, R.id.title);
        this.rv1.setAdapter(this.adapter);
        this.adapter.setOnItemChildClickListener(this::onGridItemClick);
    }

    @Override
    protected void postInit() {
        rv1.post(new Runnable() {
            @Override
            public void run() {
                if (pendingItemPosition != -1) {
                    switch (pendingItemPosition) {
                        case 0:
                        case 1:
                            // Each grid case asks for an exact count, since min equals max, and
                            // reuses the position as the request code so onPickerResult can tell
                            // the layouts apart; for example, position 5 asks for four images
                            // under code 5.
                            pickerLauncher.launch(new MediaPickerParameter().image().min(2).max(2).requestCode(pendingItemPosition));
                            break;
                        case 2:
                        case 3:
                            pickerLauncher.launch(new MediaPickerParameter().image().min(3).max(3).requestCode(pendingItemPosition));
                            break;
                        case 4:
                        case 5:
                        case 6:
                            pickerLauncher.launch(new MediaPickerParameter().image().min(4).max(4).requestCode(pendingItemPosition));
                            break;
                        case 7:
                            pickerLauncher.launch(new MediaPickerParameter().image().min(5).max(5).requestCode(pendingItemPosition));
                            break;
                        default:
                            break;
                    }
                } else if (pendingTabId != -1) {
                    switch (pendingTabId) {
                        case 0:
                            pickerLauncher.launch(new MediaPickerParameter().image().min(4).max(4).requestCode(8));
                            break;
                        case 1:
                            pickerLauncher.launch(new MediaPickerParameter().image().min(3).max(3).requestCode(9));
                            break;
                        case 2:
                            pickerLauncher.launch(new MediaPickerParameter().image().min(3).max(3).requestCode(10));
                            break;
                        case 3:
                            // The more button opens the template screen directly, without the
                            // picker.
                            startActivity(new Intent(context, JigsawModelActivity.class));
                            break;
                    }
                }

                // Both values are reset after each run, so the next postInit acts only on a fresh
                // tap.
                pendingItemPosition = -1;
                pendingTabId = -1;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered during attach, as AndroidX requires launchers to exist before the fragment is
        // created.
        pickerLauncher = registerForActivityResult(new MediaPickerContract(), this::onPickerResult);
    }

    @OnClick
    public void onClick(View v) {
        // A view id outside these four leaves pendingTabId as it was, but requestAction is still
        // called.
        switch (v.getId()) {
            case R.id.user: {
                pendingTabId = 0;
                break;
            }
            case R.id.icon1: {
                pendingTabId = 1;
                break;
            }
            case R.id.icon2: {
                pendingTabId = 2;
                break;
            }
            case R.id.more: {
                pendingTabId = 3;
                break;
            }
        }
        requestAction();
    }

    private void onGridItemClick(BaseQuickAdapter adapter, View view, int position) {
        pendingItemPosition = position;
        requestAction();
    }

    /**
     * For codes 0 to 7, the second argument to JigsawActivity is the image count that was
     * requested for that code, and the third differs per layout. Tracing position 5: four images
     * are picked under code 5, so the call is start(context, 1, 4, 6, images).
     */
    private void onPickerResult(MediaPickerResult result) {
        // Results where isPicker is false are dropped, and an unknown request code also does
        // nothing.
        if (result.isPicker()) {
            switch (result.getRequestCode()) {
                case 0:
                    JigsawActivity.Companion.start(context, 1, 2, 1, result.getData());
                    break;
                case 1:
                    JigsawActivity.Companion.start(context, 1, 2, 0, result.getData());
                    break;
                case 2:
                    JigsawActivity.Companion.start(context, 1, 3, 2, result.getData());
                    break;
                case 3:
                    JigsawActivity.Companion.start(context, 1, 3, 5, result.getData());
                    break;
                case 4:
                    JigsawActivity.Companion.start(context, 1, 4, 2, result.getData());
                    break;
                case 5:
                    JigsawActivity.Companion.start(context, 1, 4, 6, result.getData());
                    break;
                case 6:
                    JigsawActivity.Companion.start(context, 1, 4, 3, result.getData());
                    break;
                case 7:
                    JigsawActivity.Companion.start(context, 1, 5, 13, result.getData());
                    break;
                case 8:
                    // Codes 8, 9 and 10 come from the user, icon1 and icon2 buttons and open the
                    // matching frame screen with all picked images.
                    FrameType3Activity.launch(context, result.getData());
                    break;
                case 9:
                    FrameTypeActivity.launch(context, result.getData());
                    break;
                case 10:
                    FrameType2Activity.launch(context, result.getData());
                    break;

            }
        }
    }
}
