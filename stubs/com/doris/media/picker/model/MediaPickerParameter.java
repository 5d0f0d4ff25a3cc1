// Stand-in for the doris media picker (not served by any registry): what the picker page is asked for.
package com.doris.media.picker.model;

import java.util.ArrayList;

public class MediaPickerParameter {
    // Read by the picker contract when it starts the picker page.
    public int min = 1;
    public int max = 1;
    public int requestCode;
    public boolean statusDark;
    public int pageColor; // 0: the theme's status bar and a white top bar
    public ArrayList<MediaModel> pickerData = new ArrayList<>();

    /**
     * Pick images (the only kind this picker lists).
     */
    public MediaPickerParameter image() {
        return this;
    }

    public MediaPickerParameter min(int min) {
        this.min = min;
        return this;
    }

    public MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    /**
     * Handed back unchanged in the result.
     */
    public MediaPickerParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * Images already picked: they start ticked.
     */
    public MediaPickerParameter pickerData(ArrayList<MediaModel> pickerData) {
        this.pickerData = pickerData;
        return this;
    }

    /**
     * Dark status bar icons, for a light page colour.
     */
    public MediaPickerParameter statusThemeDark() {
        this.statusDark = true;
        return this;
    }

    /**
     * Colour of the picker's top bar and status bar.
     */
    public MediaPickerParameter pageColor(int pageColor) {
        this.pageColor = pageColor;
        return this;
    }
}
