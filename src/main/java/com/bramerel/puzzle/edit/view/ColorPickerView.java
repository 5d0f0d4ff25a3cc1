/*
 * Draws equal-width colour swatches across the view with a grey outline around the selected one,
 * and turns touches into selections. A press tells the listener tracking started and then picks, a
 * move picks again, and a release or cancel tells it tracking stopped. Each pick reports a colour
 * only when the index changes. The selection is an index into the current array, so getColor and
 * onDraw both read it through selectedIndex.
 */
package com.bramerel.puzzle.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour swatches; touching or dragging along it selects one. Until a swatch is picked the
 * middle one counts as selected.
 */
public class ColorPickerView extends View {
    /**
     * Default swatches; with six colours the fallback middle index is 6 / 2 = 3, which is CYAN.
     */
    private int[] colors = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    // -1: none picked yet
    private int selected = -1;
    /**
     * Fill paint, recoloured for each swatch on every draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * May be null; every callback site checks before calling.
     */
    private OnColorPickerChangeListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setColor(Color.GRAY);
        // Outline width is 3 dp, so it scales with screen density.
        markPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView picker, int color);

        void onStartTrackingTouch(ColorPickerView picker);

        void onStopTrackingTouch(ColorPickerView picker);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows these swatches; the selected index stays where it was.
     */
    public void setColors(int... colors) {
        this.colors = colors;
        // Clamps an old index into a shorter array; -1 stays -1, so an unpicked view keeps falling
        // back to the middle swatch.
        selected = Math.min(selected, colors.length - 1);
        invalidate();
    }

    public int getColor() {
        return colors[selectedIndex()];
    }

    private int selectedIndex() {
        // Before any pick the middle swatch is used; with 5 colours that is index 2.
        return selected < 0 ? colors.length / 2 : selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * width, 0, (i + 1) * width, getHeight(), paint);
        }
        // A stroke is centred on its path, so insetting by half its width keeps the whole outline
        // inside the view and the swatch.
        float inset = markPaint.getStrokeWidth() / 2;
        int index = selectedIndex();
        canvas.drawRect(index * width + inset, inset, (index + 1) * width - inset, getHeight() - inset, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                pick(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                pick(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Selects the swatch under x and reports its colour when the selection changes.
     */
    private void pick(float x) {
        // Maps x to a swatch and clamps it into range, so touches dragged past either edge still
        // select the end swatch. For example, with width 600 and 6 colours, x = 250 gives 250 * 6
        // / 600 = 2.5, cast to 2.
        int index = Math.max(0, Math.min(colors.length - 1, (int) (x * colors.length / getWidth())));
        // The first pick always fires, even on the middle swatch, because selected starts at -1.
        if (index != selected) {
            selected = index;
            invalidate();
            if (listener != null) {
                listener.onColorChanged(this, colors[index]);
            }
        }
    }
}
