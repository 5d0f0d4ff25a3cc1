// Stand-in for the image library's sticker: a drawable placed on the sticker view by its own matrix (moved, scaled, turned).
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

public class Sticker {
    /** Maps the sticker's own 0..width x 0..height box onto the sticker view. */
    final Matrix matrix = new Matrix();
    private final Drawable drawable;

    Sticker(Drawable drawable) {
        this.drawable = drawable;
    }

    int width() {
        return drawable.getIntrinsicWidth();
    }

    int height() {
        return drawable.getIntrinsicHeight();
    }

    void drawContent(Canvas canvas) {
        drawable.setBounds(0, 0, width(), height());
        drawable.draw(canvas);
    }

    final void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** Whether the view point (x, y) falls on the sticker. */
    final boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= width() && p[1] <= height();
    }
}
