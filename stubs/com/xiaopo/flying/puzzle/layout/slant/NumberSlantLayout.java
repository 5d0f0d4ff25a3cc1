// Stand-in for the collage library's numbered slant layout: theme n of the slant layouts for a piece count.
package com.xiaopo.flying.puzzle.layout.slant;

import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout;

public class NumberSlantLayout extends SlantPuzzleLayout {
    public NumberSlantLayout(int theme, int[] split) {
        super(theme, split);
    }
}
