// Stand-in for the image library's sticker view: holds stickers over the picture; a touch selects the top one under the finger, one finger moves it, two fingers scale and turn it.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    public interface OnCheckStickerListener {
        /** The sticker was touched and is now the current one. */
        void onCheckSticker(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker current;
    private boolean locked;
    private OnCheckStickerListener listener;
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public void setOnCheckStickerListener(OnCheckStickerListener listener) {
        this.listener = listener;
    }

    /** Whether no sticker has been added. */
    public boolean isEmpty() {
        return stickers.isEmpty();
    }

    /** The stickers alone, drawn at the view's size on a clear bitmap. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) sticker.draw(canvas);
        return bitmap;
    }

    /** Adds the sticker in the middle, its longer side half the view's shorter one, and selects it. */
    void addSticker(Sticker sticker) {
        float side = Math.min(getWidth(), getHeight()) / 2f;
        float scale = side > 0 ? side / Math.max(1, Math.max(sticker.width(), sticker.height())) : 1;
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.width() * scale) / 2, (getHeight() - sticker.height() * scale) / 2);
        stickers.add(sticker);
        select(sticker);
    }

    private void select(Sticker sticker) {
        current = sticker;
        invalidate();
        if (sticker != null && listener != null) listener.onCheckSticker(sticker);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) sticker.draw(canvas);
        if (current != null && !locked) {
            float[] corners = {0, 0, current.width(), 0, current.width(), current.height(), 0, current.height()};
            current.matrix.mapPoints(corners);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], border);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Sticker touched = null;
                for (Sticker sticker : stickers) if (sticker.contains(event.getX(), event.getY())) touched = sticker;
                if (touched != null) {
                    stickers.remove(touched);
                    stickers.add(touched);
                }
                select(touched);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) break;
                if (event.getPointerCount() > 1) {
                    float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
                    float scale = distance(event) / Math.max(1, lastDistance);
                    current.matrix.postScale(scale, scale, midX, midY);
                    current.matrix.postRotate(angle(event) - lastAngle, midX, midY);
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                } else {
                    current.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                invalidate();
                break;
            default:
                break;
        }
        // After a second finger lifts, the one left goes on moving the sticker from where it is.
        int last = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(last);
        lastY = event.getY(last);
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
