// Stand-in for the image library's focus view: a square ring drawn round the touched point while the camera focuses.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraFocusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float half = 36 * getResources().getDisplayMetrics().density;
    private float x, y;
    private boolean focusing;

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(half / 18);
        paint.setColor(Color.WHITE);
    }

    /** Shows the ring round (x, y). */
    public void startFocus(float x, float y) {
        this.x = x;
        this.y = y;
        focusing = true;
        invalidate();
    }

    /** Focus is done: the ring goes. */
    public void stopFocus() {
        focusing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focusing) canvas.drawRect(x - half, y - half, x + half, y + half, paint);
    }
}
