// Stand-in for the image library's graffiti view: a clear layer over the picture that finger strokes paint in a colour and width, or erase.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each finger stroke as a path with its own paint, fixed at touch-down from the current
 * colour, width and eraser flag. Eraser strokes paint in CLEAR mode, so drawing all strokes in
 * order on one layer wipes earlier paint, both on screen and in the bitmap getPaintBit renders.
 */
public class GraffitiView extends View {
    private static final class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private int color = Color.RED;
    private float graffitiWidth = 15;
    private float eraserWidth = 30;
    private boolean eraser;

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setGraffitiWidth(float width) {
        graffitiWidth = width;
    }

    public float getGraffitiWidth() {
        return graffitiWidth;
    }

    public void setEraserWidth(float width) {
        eraserWidth = width;
    }

    public float getEraserWidth() {
        return eraserWidth;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    /** Whether strokes now erase. */
    public boolean isEraser() {
        return eraser;
    }

    /** Whether any stroke has been made. */
    public boolean hasStrokes() {
        return !strokes.isEmpty();
    }

    /** Takes back the last stroke. */
    public void undo() {
        if (strokes.isEmpty()) return;
        strokes.remove(strokes.size() - 1);
        invalidate();
    }

    /** The painted layer at the view's size, clear where nothing is painted. */
    public Bitmap getPaintBit() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        drawStrokes(new Canvas(bitmap));
        return bitmap;
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : strokes) canvas.drawPath(stroke.path, stroke.paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        drawStrokes(canvas);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Stroke stroke = new Stroke();
            stroke.paint.setStyle(Paint.Style.STROKE);
            stroke.paint.setStrokeCap(Paint.Cap.ROUND);
            stroke.paint.setStrokeJoin(Paint.Join.ROUND);
            stroke.paint.setColor(eraser ? Color.TRANSPARENT : color);
            stroke.paint.setStrokeWidth(eraser ? eraserWidth : graffitiWidth);
            if (eraser) stroke.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            stroke.path.moveTo(event.getX(), event.getY());
            strokes.add(stroke);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            strokes.get(strokes.size() - 1).path.lineTo(event.getX(), event.getY());
            invalidate();
        }
        return true;
    }
}
