/*
 * Holds the editor settings, with these defaults: padding percentage 100, no frame, no mask, no
 * background and ratio "1:1". writeToParcel and the Parcel constructor must handle the ten fields
 * in the same order and with the same types. After any mismatch, every later field would be read
 * from the wrong place.
 */
package com.bramerel.puzzle.edit.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The settings of the frame, mask and spacing editors, passed between their screens under the
 * "Model" extra.
 */
public class ParamsModel implements Parcelable {
    private int maskColor;
    // background image path, null for none
    private String bg;
    // 100 leaves no padding
    private int paddingPercentage = 100;
    /**
     * paddingV and paddingH both start at 0.
     */
    private int paddingV;
    private int paddingH;
    // -1: no frame
    private int framePosition = -1;
    /**
     * frame starts at -1, as framePosition does, so a new model has neither set.
     */
    private int frame = -1;
    // -1: no mask
    private int maskPosition = -1;
    /**
     * mask also starts at -1, matching maskPosition.
     */
    private int mask = -1;
    private String ratio = "1:1";

    public ParamsModel() {
    }

    /**
     * Field initialisers run first, then these reads overwrite them, so a rebuilt model carries
     * the sender's values rather than the defaults.
     */
    protected ParamsModel(Parcel in) {
        maskColor = in.readInt();
        bg = in.readString();
        paddingPercentage = in.readInt();
        paddingV = in.readInt();
        paddingH = in.readInt();
        framePosition = in.readInt();
        frame = in.readInt();
        maskPosition = in.readInt();
        mask = in.readInt();
        ratio = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maskColor);
        // writeString accepts null, so a null bg or ratio comes back as null.
        dest.writeString(bg);
        dest.writeInt(paddingPercentage);
        dest.writeInt(paddingV);
        dest.writeInt(paddingH);
        dest.writeInt(framePosition);
        dest.writeInt(frame);
        dest.writeInt(maskPosition);
        dest.writeInt(mask);
        dest.writeString(ratio);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this public static CREATOR to rebuild the object; createFromParcel hands the
     * Parcel to the constructor above.
     */
    public static final Creator<ParamsModel> CREATOR = new Creator<ParamsModel>() {
        @Override
        public ParamsModel createFromParcel(Parcel in) {
            return new ParamsModel(in);
        }

        @Override
        public ParamsModel[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new ParamsModel[size];
        }
    };

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public int getPaddingPercentage() {
        return paddingPercentage;
    }

    /**
     * Any int is stored as given; no range check is made here.
     */
    public void setPaddingPercentage(int paddingPercentage) {
        this.paddingPercentage = paddingPercentage;
    }

    public int getPaddingV() {
        return paddingV;
    }

    public void setPaddingV(int paddingV) {
        this.paddingV = paddingV;
    }

    public int getPaddingH() {
        return paddingH;
    }

    public void setPaddingH(int paddingH) {
        this.paddingH = paddingH;
    }

    public int getFramePosition() {
        return framePosition;
    }

    public void setFramePosition(int framePosition) {
        this.framePosition = framePosition;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getMaskPosition() {
        return maskPosition;
    }

    public void setMaskPosition(int maskPosition) {
        this.maskPosition = maskPosition;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public String getRatio() {
        return ratio;
    }

    /**
     * The string is stored as given; its format is not checked.
     */
    public void setRatio(String ratio) {
        this.ratio = ratio;
    }
}
