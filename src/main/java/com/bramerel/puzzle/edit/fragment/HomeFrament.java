/*
 * Shows the home screen's start and edit buttons. A click only records the tapped view's id and
 * calls requestAction. The real work happens in runPendingAction, which postInit posts onto the
 * start button's message queue. The start path opens the media picker for exactly nine items under
 * request code 10, and the answer comes back through onPickerResult, which opens the jigsaw screen
 * with them. The edit path opens FunctionActivity directly. pendingViewId is the only state shared
 * between the click and the deferred action, and it returns to -1 after each run.
 */
package com.bramerel.puzzle.edit.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;
import butterknife.OnClick;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.bramerel.puzzle.edit.activity.FunctionActivity;
import com.bramerel.puzzle.edit.activity.JigsawActivity;
import com.bramerel.puzzle.edit.activity.PsCropActivity;
import com.bramerel.puzzle.edit.activity.PsFilterActivity;
import com.bramerel.puzzle.edit.activity.PsGraffitiActivity;
import com.bramerel.puzzle.edit.activity.PsMosaicActivity;
import com.bramerel.puzzle.edit.activity.PsStickerActivity;
import com.bramerel.puzzle.edit.activity.PsTxtActivity;
import com.bramerel.puzzle.edit.base.BaseFragment;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import photo.puzzle.sauce.R;

public class HomeFrament extends BaseFragment {

    @BindView(R.id.start)
    QMUIAlphaImageButton start;
    /**
     * -1 means no action is waiting; otherwise it holds the id of the button clicked last.
     */
    private int pendingViewId = -1;

    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_ui;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void postInit() {
        start.post(this::runPendingAction);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here, while the fragment is being attached, meets the AndroidX rule that
        // result launchers be registered before the fragment is created; registering later, such
        // as on click, would throw.
        this.pickerLauncher = this.registerForActivityResult(new MediaPickerContract(), this::onPickerResult);
    }

    @OnClick
    public void onClick(View v) {
        // remember the clicked view; the action itself runs in postInit
        pendingViewId = v.getId();
        requestAction();
    }

    /**
     * Runs from the start button's message queue through postInit; an id matching neither button
     * falls through the switch and is only cleared.
     */
    private void runPendingAction() {
        if (pendingViewId != -1) {
            switch (pendingViewId) {
                case R.id.start:
                    // min and max are both 9, so the picker only returns with exactly nine items;
                    // request code 10 is the value onPickerResult matches to open the jigsaw
                    // screen.
                    pickerLauncher.launch(new MediaPickerParameter().min(9).max(9).requestCode(10));
                    break;
                case R.id.edit:
                    startActivity(new Intent(context, FunctionActivity.class));
                    break;
            }
        }
        // Cleared on every run, even when nothing matched, so a later postInit does not replay an
        // old click.
        pendingViewId = -1;
    }

    private void onPickerResult(MediaPickerResult result) {
        // A result where isPicker is false is dropped, so leaving the picker without choosing
        // opens nothing.
        if (result.isPicker()) {
            switch (result.getRequestCode()) {
                case 10:
                    // Request code 10 passes all nine picked items on to the jigsaw screen.
                    JigsawActivity.Companion.start(context, 1, 9, 0, result.getData());
                    break;
                case 0:
                    PsFilterActivity.Companion.start(activity, result.getFirstPath());
                    break;
                case 1:
                    PsStickerActivity.Companion.start(activity, result.getFirstPath());
                    break;
                case 2:
                    PsTxtActivity.Companion.start(activity, result.getFirstPath());
                    break;
                case 3:
                    PsMosaicActivity.launcher.start(activity, result.getFirstPath());
                    break;
                case 4:
                    PsCropActivity.Companion.start(activity, result.getFirstPath());
                    break;
                case 5:
                    PsGraffitiActivity.Launcher.start(activity, result.getFirstPath());
                    break;
                default:
                    break;
            }
        }
    }
}
