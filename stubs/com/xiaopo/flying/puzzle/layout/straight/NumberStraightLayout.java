// Stand-in for the collage library's numbered straight layout: theme n of the straight layouts for a piece count.
package com.xiaopo.flying.puzzle.layout.straight;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public class NumberStraightLayout extends PuzzleLayout {
    public NumberStraightLayout(int theme, int[] split) {
        super(theme, split, 0);
    }
}
