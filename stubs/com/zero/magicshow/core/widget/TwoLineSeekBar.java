// Stand-in for the image library's two-line seek bar: a slider over a value range, the span from its rest value to the current value drawn highlighted.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TwoLineSeekBar extends View {
    public interface OnSeekChangeListener {
        /** The value moved under the finger. */
        void onSeekChanged(float value, float step);

        /** The finger left the bar at this value. */
        void onSeekStopped(float value, float step);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private float start = 0, end = 100, rest = 0, step = 1, value = 0;
    private OnSeekChangeListener listener;

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the bar back to its rest value. */
    public void reset() {
        value = rest;
        invalidate();
    }

    /** Sets the range start..end, the rest value the highlight starts from, and the step values snap to. */
    public void setSeekLength(int start, int end, int rest, float step) {
        this.start = start;
        this.end = end;
        this.rest = rest;
        this.step = step;
        value = rest;
        invalidate();
    }

    public void setValue(float value) {
        this.value = Math.max(start, Math.min(end, value));
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private float xOf(float v) {
        float pad = 12 * density;
        return pad + (getWidth() - 2 * pad) * (v - start) / (end - start);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(start), y, xOf(end), y, paint);
        paint.setColor(Color.rgb(0, 200, 255));
        canvas.drawLine(xOf(rest), y, xOf(value), y, paint);
        canvas.drawCircle(xOf(value), y, 8 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pad = 12 * density;
        float raw = start + (event.getX() - pad) / (getWidth() - 2 * pad) * (end - start);
        float v = Math.max(start, Math.min(end, start + Math.round((raw - start) / step) * step));
        if (v != value) {
            value = v;
            invalidate();
            if (listener != null) listener.onSeekChanged(value, step);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) listener.onSeekStopped(value, step);
        return true;
    }
}
