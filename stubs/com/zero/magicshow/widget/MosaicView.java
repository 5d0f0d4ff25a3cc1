// Stand-in for the image library's mosaic view: finger strokes over the picture turn what they cover into square cells of the mosaic size.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class MosaicView extends ImageView {
    /** One stroke in bitmap pixels, with the paint of the cell size it was drawn at. */
    private static final class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private Bitmap source;
    private Bitmap result;
    private Canvas resultCanvas;
    /** The picture cut into cells of cellsSize pixels, kept for the strokes that follow; each stroke's paint keeps its own. */
    private Bitmap cells;
    private int cellsSize;
    private float mosaicSize = 30;
    private float lastX, lastY;

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        cells = null;
        strokes.clear();
        redraw();
    }

    /** The cell size in screen pixels; a stroke is three cells wide. */
    public void setMosaicSize(float size) {
        mosaicSize = size;
    }

    /** The picture with its mosaic strokes. */
    public Bitmap getImageBitmap() {
        return result;
    }

    /** Takes back the last stroke. */
    public void undo() {
        if (strokes.isEmpty()) return;
        strokes.remove(strokes.size() - 1);
        redraw();
    }

    /** Takes back every stroke. */
    public void clear() {
        strokes.clear();
        redraw();
    }

    /** Whether any stroke has been made. */
    public boolean hasStrokes() {
        return !strokes.isEmpty();
    }

    private void redraw() {
        result = source == null ? null : source.copy(Bitmap.Config.ARGB_8888, true);
        super.setImageBitmap(result);
        if (result == null) return;
        resultCanvas = new Canvas(result);
        for (Stroke stroke : strokes) resultCanvas.drawPath(stroke.path, stroke.paint);
    }

    /** A paint that strokes with the picture cut into cells of the given size. */
    private Paint paintFor(float cell) {
        int c = Math.max(1, Math.round(cell));
        if (cells == null || cellsSize != c) {
            Bitmap small = Bitmap.createScaledBitmap(source, (source.getWidth() + c - 1) / c, (source.getHeight() + c - 1) / c, false);
            cells = Bitmap.createScaledBitmap(small, small.getWidth() * c, small.getHeight() * c, false);
            cellsSize = c;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cells, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(cell * 3);
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (result == null) return false;
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        inverse.mapPoints(p);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            strokes.add(new Stroke(paintFor(mosaicSize * inverse.mapRadius(1))));
            strokes.get(strokes.size() - 1).path.moveTo(p[0], p[1]);
            lastX = p[0];
            lastY = p[1];
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            Stroke stroke = strokes.get(strokes.size() - 1);
            stroke.path.lineTo(p[0], p[1]);
            Path segment = new Path();
            segment.moveTo(lastX, lastY);
            segment.lineTo(p[0], p[1]);
            resultCanvas.drawPath(segment, stroke.paint);
            lastX = p[0];
            lastY = p[1];
            invalidate();
        }
        return true;
    }
}
