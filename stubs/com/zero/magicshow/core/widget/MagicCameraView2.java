// Stand-in for the image library's camera preview and its engine. There is no sensor here: the preview is a plain painted scene (one per lens) under the chosen filter, and a photo is that view drawn at its size.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import lib.camera.core.model.filter.type.FilterType;

public class MagicCameraView2 extends View {
    /** The camera device: focus, flash and shutter. */
    public class CameraEngine2 {
        private boolean flash;

        /** Focuses at (x, y) of a viewWidth x viewHeight view; the stand-in's fixed lens is done after a short wait. */
        public void focusOnTouch(int viewWidth, int viewHeight, float x, float y, final FocusCallback callback) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onFocused();
                }
            }, 300);
        }

        /** Turns the flash on or off and returns whether it is now on. */
        public boolean setFlash(boolean on) {
            flash = on;
            return flash;
        }

        /** Takes a picture and hands it to the take-photo listener. */
        public void takePhoto() {
            Bitmap picture = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            draw(canvas);
            if (flash) canvas.drawColor(0x40FFFFFF);
            if (takePhotoListener != null) takePhotoListener.onTakePhoto(picture);
        }
    }

    private final CameraEngine2 engine = new CameraEngine2();
    private final Paint paint = new Paint();
    private float ratio;
    private boolean back = true;
    private FilterType filter = FilterType.NONE;
    private InitFilterListener initFilterListener;
    private TakePhotoListener takePhotoListener;

    public MagicCameraView2(Context context) {
        super(context);
    }

    /** A plain view draws in its window's own layer, so there is no separate surface to order. */
    public void setZOrderOnTop(boolean onTop) {
    }

    /** The preview's height over its width. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setIsBackCamera(boolean back) {
        this.back = back;
        invalidate();
    }

    /** Switches between the back and the front camera; returns true when the front one is now in use. */
    public boolean switchCamera() {
        back = !back;
        invalidate();
        return !back;
    }

    public void setFilter(FilterType filter) {
        this.filter = filter;
        invalidate();
    }

    public void setInitFilterListener(InitFilterListener listener) {
        initFilterListener = listener;
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        takePhotoListener = listener;
    }

    public CameraEngine2 getCameraEngine2() {
        return engine;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The filters are ready as soon as the view is shown.
        if (initFilterListener != null) initFilterListener.onFilterInit();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, ratio > 0 ? Math.round(width * ratio) : MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), back ? 0xFF87CEEB : 0xFFF5C6A5,
                back ? 0xFF3C8D2F : 0xFF6B5B53, Shader.TileMode.CLAMP));
        paint.setColorFilter(new ColorMatrixColorFilter(MagicImageView.colorMatrix(filter)));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
