// Stand-in for the image library's text sticker: a line or lines of text in a typeface, colour and alpha.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final String[] lines;
    private int alpha = 255;
    private int width, height;

    TextSticker(Context context, String text) {
        super(null);
        lines = text.split("\n");
        paint.setTextSize(32 * context.getResources().getDisplayMetrics().density);
        resizeText();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    /** Measures the text again, after its typeface has changed. */
    public void resizeText() {
        float widest = 1;
        for (String line : lines) widest = Math.max(widest, paint.measureText(line));
        width = (int) Math.ceil(widest);
        height = (int) Math.ceil(paint.getFontSpacing() * lines.length);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    /** The text's alpha, 0 to 255. */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    public int getAlpha() {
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
