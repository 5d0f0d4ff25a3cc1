// Stand-in for the collage library's layout catalogue: builds the layout for a type, piece count and theme.
package com.xiaopo.flying.puzzle;

import com.xiaopo.flying.puzzle.layout.slant.NumberSlantLayout;
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PuzzleUtils {
    /**
     * Type 0 is slant, any other type straight. Theme n is the n-th split of the square from splits(),
     * and an unknown theme gives null.
     */
    public static PuzzleLayout getPuzzleLayout(int type, int pieceCount, int themeId) {
        List<int[]> splits = splits(pieceCount);
        if (themeId < 0 || themeId >= splits.size()) {
            return null;
        }
        return layout(type, themeId, splits.get(themeId));
    }

    private static PuzzleLayout layout(int type, int theme, int[] split) {
        return type == 0 ? new NumberSlantLayout(theme, split) : new NumberStraightLayout(theme, split);
    }

    /** Every straight layout for 2 to 9 pieces, then every slant one. */
    public static List<PuzzleLayout> getAllPuzzleLayouts() {
        List<PuzzleLayout> layouts = new ArrayList<>();
        for (int type = 1; type >= 0; type--) {
            for (int count = 2; count <= 9; count++) {
                List<int[]> splits = splits(count);
                for (int theme = 0; theme < splits.size(); theme++) {
                    layouts.add(layout(type, theme, splits.get(theme)));
                }
            }
        }
        return layouts;
    }

    /**
     * The ways to split the square into at most 3 rows of at most 3 cells holding count cells in all
     * ({0, cells of row 1, ...}), then the same ways as columns ({1, ...}), leaving out columns of equal
     * cell counts, which repeat a row split.
     */
    private static List<int[]> splits(int count) {
        List<int[]> rows = new ArrayList<>();
        compose(count, new int[]{0}, rows);
        List<int[]> splits = new ArrayList<>(rows);
        for (int[] split : rows) {
            int[] cells = Arrays.copyOfRange(split, 1, split.length);
            if (Arrays.stream(cells).anyMatch(cell -> cell != cells[0])) {
                int[] columns = split.clone();
                columns[0] = 1;
                splits.add(columns);
            }
        }
        return splits;
    }

    private static void compose(int rest, int[] split, List<int[]> out) {
        if (rest == 0) {
            out.add(split);
            return;
        }
        for (int cells = 1; cells <= Math.min(3, rest) && split.length <= 3; cells++) {
            int[] next = Arrays.copyOf(split, split.length + 1);
            next[split.length] = cells;
            compose(rest - cells, next, out);
        }
    }
}
