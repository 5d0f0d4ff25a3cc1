// Stand-in for the image library's blur view: shows the picture box-blurred to a level from 0 (sharp) to 1.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BlurView extends ImageView {
    private Bitmap source;
    private Bitmap blurred;
    private float level;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        setBlurLevel(level);
    }

    public void setBlurLevel(float level) {
        this.level = level;
        blurred = source == null ? null : blur(source, Math.round(level * Math.max(source.getWidth(), source.getHeight()) / 40f));
        super.setImageBitmap(blurred);
    }

    /** The picture as shown, blurred. */
    public Bitmap getImageBitmap() {
        return blurred;
    }

    /** Two passes of a box blur of the given radius, first along rows, then along columns. */
    private static Bitmap blur(Bitmap src, int radius) {
        if (radius < 1) return src;
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h], tmp = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        boxPass(pixels, tmp, w, h, radius, 1, w);
        boxPass(tmp, pixels, h, w, radius, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each of `lines` lines of `length` pixels (neighbours `step` apart, lines `stride` apart) over 2 * radius + 1 pixels. */
    private static void boxPass(int[] in, int[] out, int length, int lines, int radius, int step, int stride) {
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            long[] sum = new long[4];
            for (int i = -radius; i <= radius; i++) add(sum, in[base + Math.max(0, Math.min(length - 1, i)) * step], 1);
            for (int i = 0; i < length; i++) {
                int n = 2 * radius + 1;
                out[base + i * step] = (int) (sum[0] / n) << 24 | (int) (sum[1] / n) << 16 | (int) (sum[2] / n) << 8 | (int) (sum[3] / n);
                add(sum, in[base + Math.min(length - 1, i + radius + 1) * step], 1);
                add(sum, in[base + Math.max(0, i - radius) * step], -1);
            }
        }
    }

    private static void add(long[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xff);
        sum[2] += sign * ((color >> 8) & 0xff);
        sum[3] += sign * (color & 0xff);
    }
}
