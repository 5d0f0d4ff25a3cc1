// Stand-in for the doris media picker (not served by any registry): starts the picker page and reads its answer.
package com.doris.media.picker.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.ui.MediaPickerActivity;

import java.util.ArrayList;

public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {

    @Override
    public Intent createIntent(Context context, MediaPickerParameter input) {
        return new Intent(context, MediaPickerActivity.class)
                .putExtra(MediaPickerActivity.MIN, input.min)
                .putExtra(MediaPickerActivity.MAX, input.max)
                .putExtra(MediaPickerActivity.REQUEST_CODE, input.requestCode)
                .putExtra(MediaPickerActivity.STATUS_DARK, input.statusDark)
                .putExtra(MediaPickerActivity.PAGE_COLOR, input.pageColor)
                .putParcelableArrayListExtra(MediaPickerActivity.DATA, input.pickerData);
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, Intent intent) {
        ArrayList<MediaModel> data = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            data = intent.getParcelableArrayListExtra(MediaPickerActivity.DATA);
        }
        int requestCode = intent == null ? -1 : intent.getIntExtra(MediaPickerActivity.REQUEST_CODE, -1);
        return new MediaPickerResult(requestCode, data == null ? new ArrayList<>() : data);
    }
}
