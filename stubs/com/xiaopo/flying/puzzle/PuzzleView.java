// Stand-in for the collage library's view: draws pictures into the areas of a layout, lines as gaps between them.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PuzzleView extends View {
    private final List<PuzzlePiece> pieces = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PuzzleLayout layout;
    private PuzzlePiece handling;
    private int lineSize = 4;
    private boolean needDrawLine = true;
    private boolean needDrawOuterLine = true;
    private float pieceRadian;
    private boolean touchEnable = true;

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        handlePaint.setColor(Color.parseColor("#924EFD"));
    }

    /** Drops the pieces of the previous layout. */
    public void setPuzzleLayout(PuzzleLayout layout) {
        this.layout = layout;
        pieces.clear();
        handling = null;
        invalidate();
    }

    /** Fills the empty areas in order, one picture each. */
    public void addPieces(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (layout != null && pieces.size() < layout.getAreaCount()) {
                pieces.add(new PuzzlePiece(bitmap));
            }
        }
        invalidate();
    }

    /** Puts bitmap into the handled piece's area, unturned; path only names the picture. */
    public void replace(Bitmap bitmap, String path) {
        // Here path is dropped, unlike the library, which keeps it on the piece.
        if (handling != null) {
            handling.bitmap = bitmap;
            handling.matrix.reset();
            invalidate();
        }
    }

    public PuzzlePiece getHandlingPiece() {
        return handling;
    }

    public void clearHandling() {
        handling = null;
        invalidate();
    }

    public void rotate(float degrees) {
        if (handling != null) {
            handling.matrix.postRotate(degrees);
            invalidate();
        }
    }

    public void flipHorizontally() {
        if (handling != null) {
            handling.matrix.postScale(-1, 1);
            invalidate();
        }
    }

    public void flipVertically() {
        if (handling != null) {
            handling.matrix.postScale(1, -1);
            invalidate();
        }
    }

    public int getLineSize() {
        return lineSize;
    }

    /** The gap in pixels between two pieces and, with the outer line, between a piece and the edge. */
    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        invalidate();
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    /** The corner radius of every piece in pixels. */
    public void setPieceRadian(float pieceRadian) {
        this.pieceRadian = pieceRadian;
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout == null) {
            return;
        }
        paint.setPathEffect(pieceRadian > 0 ? new CornerPathEffect(pieceRadian) : null);
        handlePaint.setPathEffect(paint.getPathEffect());
        for (int i = 0; i < layout.getAreaCount(); i++) {
            Path path = areaPath(i);
            PuzzlePiece piece = i < pieces.size() ? pieces.get(i) : null;
            paint.setShader(piece == null ? null : shader(piece, path));
            // An area without a picture shows as a pale tile.
            paint.setColor(piece == null ? 0x66FFFFFF : Color.BLACK);
            canvas.drawPath(path, paint);
            if (piece != null && piece == handling) {
                canvas.drawPath(path, handlePaint);
            }
        }
    }

    /** Fills the area's bounds with the turned picture, centred and scaled to cover them. */
    private Shader shader(PuzzlePiece piece, Path path) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-piece.bitmap.getWidth() / 2f, -piece.bitmap.getHeight() / 2f);
        matrix.postConcat(piece.matrix);
        RectF turned = new RectF(0, 0, piece.bitmap.getWidth(), piece.bitmap.getHeight());
        matrix.mapRect(turned);
        float scale = Math.max(bounds.width() / turned.width(), bounds.height() / turned.height());
        matrix.postScale(scale, scale);
        matrix.postTranslate(bounds.centerX(), bounds.centerY());
        BitmapShader shader = new BitmapShader(piece.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        return shader;
    }

    /** The outline of area i in pixels, each side moved in by its share of the line. */
    private Path areaPath(int i) {
        float[] area = layout.areas.get(i);
        float size = Math.min(getWidth(), getHeight());
        float inner = needDrawLine ? lineSize / 2f / size : 0;
        float outer = needDrawOuterLine ? lineSize / size : 0;
        float top = area[0] + inset(area[0], area[1], inner, outer);
        float bottom = area[2] - inset(area[2], area[3], inner, outer);
        float left = area[4] + inset(area[4], area[5], inner, outer);
        float right = area[6] - inset(area[6], area[7], inner, outer);
        Path path = new Path();
        corner(path, top, area[1], left, area[5], size);
        corner(path, top, area[1], right, area[7], size);
        corner(path, bottom, area[3], right, area[7], size);
        corner(path, bottom, area[3], left, area[5], size);
        path.close();
        return path;
    }

    /** How far a line at position p with slope s moves to leave a gap of width inner (or outer at the edge). */
    private static float inset(float p, float s, float inner, float outer) {
        return (p == 0 || p == 1 ? outer : inner) * (float) Math.sqrt(1 + s * s);
    }

    /** Adds the crossing of y = a + s * (x - 0.5) and x = b + t * (y - 0.5) to path. */
    private void corner(Path path, float a, float s, float b, float t, float size) {
        float x = (b + t * (a - 0.5f) - 0.5f * t * s) / (1 - t * s);
        float y = a + s * (x - 0.5f);
        if (layout.columns) {
            float row = x;
            x = y;
            y = row;
        }
        if (path.isEmpty()) {
            path.moveTo(x * size, y * size);
        } else {
            path.lineTo(x * size, y * size);
        }
    }

    /** A tap makes the piece under it the handled one, or none in a gap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || layout == null) {
            return false;
        }
        // Only a tap selects here, unlike the library's view, where pieces can be dragged and
        // zoomed and lines moved.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            handling = null;
            for (int i = 0; i < pieces.size(); i++) {
                Region region = new Region();
                region.setPath(areaPath(i), new Region(0, 0, getWidth(), getHeight()));
                if (region.contains((int) event.getX(), (int) event.getY())) {
                    handling = pieces.get(i);
                }
            }
            invalidate();
        }
        return true;
    }
}
