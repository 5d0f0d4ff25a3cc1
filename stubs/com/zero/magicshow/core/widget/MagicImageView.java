// Stand-in for the image library's filter image view: shows a bitmap through a colour filter and the adjust values, drawn with ColorMatrix instead of GL.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import lib.camera.core.model.filter.type.FilterType;

public class MagicImageView extends ImageView {
    private Bitmap source;
    private Bitmap shown;
    private Bitmap committed;
    private FilterType filterType = FilterType.NONE;
    private float brightness, exposure, hue, sharpness;
    private float contrast = 1f, saturation = 1f;

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A plain view draws in its window's own layer, so there is no separate surface to order. */
    public void setZOrderOnTop(boolean onTop) {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        committed = bitmap;
        show();
    }

    public void setFilter(FilterType type) {
        filterType = type;
        show();
    }

    public FilterType getFilterType() {
        return filterType;
    }

    /** Sets one adjust value (brightness -0.5..0.5, contrast 0..4, exposure -2..2, hue 0..360, saturation 0..2, sharpen -4..4). */
    public void setAdjust(float value, FilterType type) {
        switch (type) {
            case BRIGHTNESS: brightness = value; break;
            case CONTRAST: contrast = value; break;
            case EXPOSURE: exposure = value; break;
            case HUE: hue = value; break;
            case SATURATION: saturation = value; break;
            case SHARPEN: sharpness = value; break;
            default: return;
        }
        show();
    }

    /** Bakes the current filter and adjust values into the bitmap that getBitmap returns: the one shown. */
    public void commit() {
        committed = shown;
    }

    public Bitmap getBitmap() {
        return committed;
    }

    private void show() {
        shown = render();
        super.setImageBitmap(shown);
    }

    private Bitmap render() {
        if (source == null) return null;
        ColorMatrix matrix = colorMatrix(filterType);
        matrix.postConcat(adjustMatrix());
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        if (sharpness != 0) sharpen(out, sharpness >= 0 ? sharpness : sharpness / 4);
        return out;
    }

    private ColorMatrix adjustMatrix() {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(saturation);
        float e = (float) Math.pow(2, exposure);
        m.postConcat(new ColorMatrix(new float[]{e, 0, 0, 0, 0, 0, e, 0, 0, 0, 0, 0, e, 0, 0, 0, 0, 0, 1, 0}));
        float t = 128 * (1 - contrast) + 255 * brightness;
        m.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, t, 0, contrast, 0, 0, t, 0, 0, contrast, 0, t, 0, 0, 0, 1, 0}));
        if (hue != 0) m.postConcat(hueMatrix(hue));
        return m;
    }

    /** Turns the hue by the given degrees around the grey axis, keeping luminance. */
    private static ColorMatrix hueMatrix(float degrees) {
        float cos = (float) Math.cos(Math.toRadians(degrees)), sin = (float) Math.sin(Math.toRadians(degrees));
        float r = 0.213f, g = 0.715f, b = 0.072f;
        return new ColorMatrix(new float[]{
                r + cos * (1 - r) - sin * r, g - cos * g - sin * g, b - cos * b + sin * (1 - b), 0, 0,
                r - cos * r + sin * 0.143f, g + cos * (1 - g) + sin * 0.140f, b - cos * b - sin * 0.283f, 0, 0,
                r - cos * r - sin * (1 - r), g - cos * g + sin * g, b + cos * (1 - b) + sin * b, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Pushes each pixel away from (amount > 0) or towards (amount < 0) the mean of its four neighbours. */
    private static void sharpen(Bitmap bitmap, float amount) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        bitmap.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = in[y * w + x], l = in[y * w + Math.max(x - 1, 0)], r = in[y * w + Math.min(x + 1, w - 1)];
                int u = in[Math.max(y - 1, 0) * w + x], d = in[Math.min(y + 1, h - 1) * w + x];
                int rgb = p & 0xff000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int c = (p >> shift) & 0xff;
                    float mean = (((l >> shift) & 0xff) + ((r >> shift) & 0xff) + ((u >> shift) & 0xff) + ((d >> shift) & 0xff)) / 4f;
                    rgb |= Math.max(0, Math.min(255, Math.round(c + amount * (c - mean)))) << shift;
                }
                out[y * w + x] = rgb;
            }
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
    }

    /** The colour matrix of a listed filter; the adjust types and NONE leave colours as they are. */
    static ColorMatrix colorMatrix(FilterType type) {
        ColorMatrix m = new ColorMatrix();
        switch (type) {
            case GRAY:
                m.setSaturation(0);
                break;
            case SEPIA:
                m.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
                break;
            case WARM:
                m.set(new float[]{1.1f, 0, 0, 0, 10, 0, 1, 0, 0, 5, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0});
                break;
            case COOL:
                m.set(new float[]{0.85f, 0, 0, 0, 0, 0, 1, 0, 0, 5, 0, 0, 1.15f, 0, 10, 0, 0, 0, 1, 0});
                break;
            case VIVID:
                m.setSaturation(1.6f);
                break;
            case FADE:
                m.setSaturation(0.6f);
                m.postConcat(new ColorMatrix(new float[]{0.8f, 0, 0, 0, 40, 0, 0.8f, 0, 0, 40, 0, 0, 0.8f, 0, 40, 0, 0, 0, 1, 0}));
                break;
            case INVERT:
                m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            default:
                break;
        }
        return m;
    }
}
