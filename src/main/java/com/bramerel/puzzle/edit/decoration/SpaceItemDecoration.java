package com.bramerel.puzzle.edit.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the items of a grid: horizontalSpace between columns and verticalSpace
 * between rows, none at the outer edges. With one argument it spaces a single horizontal row.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    // 0 means a single row
    private final int spanCount;
    private final int horizontalSpace;
    private final int verticalSpace;

    public SpaceItemDecoration(int spanCount, int horizontalSpace, int verticalSpace) {
        this.spanCount = spanCount;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    public SpaceItemDecoration(int space) {
        this(0, space, 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (spanCount <= 0) {
            // The first item gets no left gap, so the row starts at the edge.
            if (position > 0) {
                outRect.left = horizontalSpace;
            }
            return;
        }
        // Each column gives up the same share of the gaps, so all cells stay the same width.
        int column = position % spanCount;
        // Example with spanCount 3 and horizontalSpace 30: left/right are 0/20, 10/10 and 20/0.
        // Each cell gives up 20, and each gap between neighbours adds up to 30.
        outRect.left = column * horizontalSpace / spanCount;
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        // Only the rows after the first get a top gap. This assumes each item takes one span.
        if (position >= spanCount) {
            outRect.top = verticalSpace;
        }
    }
}
