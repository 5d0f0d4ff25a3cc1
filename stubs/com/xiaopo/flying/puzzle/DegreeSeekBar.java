// Stand-in for the collage library's degree bar: a horizontal scale of whole degrees dragged under a centre mark.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DegreeSeekBar extends View {
    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(int currentDegrees);

        void onScrollEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int minDegrees;
    private int maxDegrees = 100;
    private int currentDegrees;
    private float lastX;
    private ScrollingListener listener;

    public DegreeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCurrentDegrees(int degrees) {
        currentDegrees = Math.max(minDegrees, Math.min(maxDegrees, degrees));
        invalidate();
    }

    public void setDegreeRange(int min, int max) {
        minDegrees = min;
        maxDegrees = max;
        setCurrentDegrees(currentDegrees);
    }

    public void setScrollingListener(ScrollingListener listener) {
        this.listener = listener;
    }

    /** One mark per degree, 8dp apart, a longer one every 5; the current value sits under the centre. */
    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getWidth() / 2f;
        float height = getHeight();
        paint.setColor(Color.GRAY);
        for (int degrees = minDegrees; degrees <= maxDegrees; degrees++) {
            float x = centre + (degrees - currentDegrees) * 8 * density;
            paint.setStrokeWidth((degrees % 5 == 0 ? 2 : 1) * density);
            canvas.drawLine(x, height * 0.55f, x, height * (degrees % 5 == 0 ? 0.9f : 0.75f), paint);
        }
        paint.setColor(Color.parseColor("#924EFD"));
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(centre, height * 0.5f, centre, height * 0.95f, paint);
        canvas.drawText(String.valueOf(currentDegrees), centre, height * 0.4f, paint);
    }

    /** Dragging left by one mark adds a degree, dragging right takes one off. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (listener != null) {
                    listener.onScrollStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int steps = (int) ((lastX - event.getX()) / (8 * density));
                lastX -= steps * 8 * density;
                int degrees = Math.max(minDegrees, Math.min(maxDegrees, currentDegrees + steps));
                if (degrees != currentDegrees) {
                    currentDegrees = degrees;
                    invalidate();
                    if (listener != null) {
                        listener.onScroll(currentDegrees);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onScrollEnd();
                }
                return true;
            default:
                return true;
        }
    }
}
