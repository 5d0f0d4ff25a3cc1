// Stand-in for the doris media picker (not served by any registry): what the picker page hands back.
package com.doris.media.picker.result;

import com.doris.media.picker.model.MediaModel;

import java.util.ArrayList;

public class MediaPickerResult {
    private final int requestCode;
    private final ArrayList<MediaModel> data;

    public MediaPickerResult(int requestCode, ArrayList<MediaModel> data) {
        this.requestCode = requestCode;
        this.data = data;
    }

    /**
     * True when the user confirmed a pick.
     */
    public boolean isPicker() {
        return !data.isEmpty();
    }

    public String getFirstPath() {
        return data.isEmpty() ? null : data.get(0).getPath();
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getData() {
        return data;
    }
}
