// Stand-in for the collage library's layout (com.xiaopo.flying.puzzle): the areas of a collage in a unit square.
package com.xiaopo.flying.puzzle;

import java.util.ArrayList;
import java.util.List;

public class PuzzleLayout {
    /**
     * One entry per area, in reading order: its top and bottom lines (a, s: y = a + s * (x - 0.5)) and its
     * left and right lines (b, t: x = b + t * (y - 0.5)), all in a unit square. Column layouts are built
     * as rows and drawn transposed.
     */
    final List<float[]> areas = new ArrayList<>();
    final boolean columns;
    private final int theme;

    /**
     * split[0] is 0 for rows and 1 for columns, the rest the cell count of each row. Outer lines stay
     * straight; inner lines lean by slope, neighbours in turn one way and the other.
     */
    protected PuzzleLayout(int theme, int[] split, float slope) {
        this.theme = theme;
        columns = split[0] == 1;
        int rows = split.length - 1;
        for (int r = 0; r < rows; r++) {
            int cells = split[r + 1];
            for (int c = 0; c < cells; c++) {
                areas.add(new float[]{(float) r / rows, tilt(r, rows, slope), (float) (r + 1) / rows, tilt(r + 1, rows, slope),
                        (float) c / cells, tilt(c, cells, -slope), (float) (c + 1) / cells, tilt(c + 1, cells, -slope)});
            }
        }
    }

    private static float tilt(int line, int count, float slope) {
        return line == 0 || line == count ? 0 : line % 2 == 0 ? slope : -slope;
    }

    public int getAreaCount() {
        return areas.size();
    }

    public int getTheme() {
        return theme;
    }
}
