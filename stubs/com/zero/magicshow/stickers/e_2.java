// Stand-in for the image library's text sticker: a line or lines of text in a typeface, colour and alpha.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class e_2 extends c {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final String[] lines;
    private int alpha = 255;
    private int width, height;

    e_2(Context context, String text) {
        super(null);
        lines = text.split("\n");
        paint.setTextSize(32 * context.getResources().getDisplayMetrics().density);
        E();
    }

    public void J(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public Typeface D() {
        return paint.getTypeface();
    }

    /** Measures the text again, after its typeface has changed. */
    public void E() {
        float widest = 1;
        for (String line : lines) widest = Math.max(widest, paint.measureText(line));
        width = (int) Math.ceil(widest);
        height = (int) Math.ceil(paint.getFontSpacing() * lines.length);
    }

    public void I(int color) {
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    /** The text's alpha, 0 to 255. */
    public void F(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    public int A() {
        return alpha;
    }

    @Override
    int width() {
        return width;
    }

    @Override
    int height() {
        return height;
    }

    @Override
    void drawContent(Canvas canvas) {
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, i * paint.getFontSpacing() - paint.ascent(), paint);
        }
    }
}
