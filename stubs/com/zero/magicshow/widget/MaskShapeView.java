// Stand-in for the image library's mask view: an ImageView whose picture shows only where the mask shape (fitted centred into the view) is opaque.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaskShapeView extends ImageView {
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mask;

    public MaskShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /** The shape to clip by, or null to show the whole picture. */
    public void setMaskShape(Bitmap mask) {
        this.mask = mask;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask == null) {
            super.onDraw(canvas);
            return;
        }
        Matrix fit = new Matrix();
        RectF shape = new RectF(0, 0, mask.getWidth(), mask.getHeight());
        fit.setRectToRect(shape, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        fit.mapRect(shape);
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // nothing shows outside the shape's box either
        canvas.clipRect(shape);
        super.onDraw(canvas);
        canvas.drawBitmap(mask, fit, maskPaint);
        canvas.restoreToCount(layer);
    }
}
