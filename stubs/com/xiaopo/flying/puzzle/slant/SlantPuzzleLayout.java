// Stand-in for the collage library's slant layout (com.xiaopo.flying.puzzle.slant): inner lines drawn at a lean.
package com.xiaopo.flying.puzzle.slant;

import com.xiaopo.flying.puzzle.PuzzleLayout;

public class SlantPuzzleLayout extends PuzzleLayout {
    public SlantPuzzleLayout(int theme, int[] split) {
        super(theme, split, 0.12f);
    }
}
