// Stand-in for the image library's crop view: a crop frame over the picture, free or held to an aspect ratio, dragged by its corners or moved whole.
package com.zero.magicshow.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    /** The crop frame, in bitmap pixels. */
    private final RectF crop = new RectF();
    private Bitmap bitmap;
    private boolean fixed;
    private int ratioX = 1, ratioY = 1;
    /** The corner held still while the opposite one is dragged (NaN: the frame is moved whole). */
    private float anchorX, anchorY, lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
        resetFrame();
    }

    public void setAspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        resetFrame();
    }

    /** The part of the picture inside the crop frame. */
    public Bitmap getCroppedImage() {
        int left = Math.round(crop.left), top = Math.round(crop.top);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.max(1, Math.min(Math.round(crop.width()), bitmap.getWidth() - left)),
                Math.max(1, Math.min(Math.round(crop.height()), bitmap.getHeight() - top)));
    }

    /** The whole picture, or with a fixed ratio the largest centred frame of that ratio. */
    private void resetFrame() {
        if (bitmap == null) return;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (fixed) {
            float fw = Math.min(w, h * ratioX / ratioY), fh = fw * ratioY / ratioX;
            crop.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        } else {
            crop.set(0, 0, w, h);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF r = new RectF();
        getImageMatrix().mapRect(r, crop);
        r.offset(getPaddingLeft(), getPaddingTop());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawRect(0, 0, getWidth(), r.top, paint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        inverse.mapPoints(p);
        float scale = inverse.mapRadius(1);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float grab = 24 * density * scale;
            boolean nearLeft = Math.abs(p[0] - crop.left) < grab, nearRight = Math.abs(p[0] - crop.right) < grab;
            boolean nearTop = Math.abs(p[1] - crop.top) < grab, nearBottom = Math.abs(p[1] - crop.bottom) < grab;
            if ((nearLeft || nearRight) && (nearTop || nearBottom)) {
                anchorX = nearLeft ? crop.right : crop.left;
                anchorY = nearTop ? crop.bottom : crop.top;
            } else if (crop.contains(p[0], p[1])) {
                anchorX = Float.NaN;
            } else {
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (Float.isNaN(anchorX)) {
                float dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, p[0] - lastX));
                float dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, p[1] - lastY));
                crop.offset(dx, dy);
            } else {
                dragCorner(p[0], p[1], 48 * density * scale);
            }
            invalidate();
        }
        lastX = p[0];
        lastY = p[1];
        return true;
    }

    /** Moves the dragged corner to (x, y) within the picture, keeping the ratio when it is fixed. */
    private void dragCorner(float x, float y, float min) {
        float sx = x >= anchorX ? 1 : -1, sy = y >= anchorY ? 1 : -1;
        float maxW = sx > 0 ? bitmap.getWidth() - anchorX : anchorX, maxH = sy > 0 ? bitmap.getHeight() - anchorY : anchorY;
        float w = Math.min(maxW, Math.max(min, Math.abs(x - anchorX))), h = Math.min(maxH, Math.max(min, Math.abs(y - anchorY)));
        if (fixed) {
            h = w * ratioY / ratioX;
            if (h > maxH) {
                h = maxH;
                w = h * ratioX / ratioY;
            }
        }
        crop.set(Math.min(anchorX, anchorX + sx * w), Math.min(anchorY, anchorY + sy * h),
                Math.max(anchorX, anchorX + sx * w), Math.max(anchorY, anchorY + sy * h));
    }
}
