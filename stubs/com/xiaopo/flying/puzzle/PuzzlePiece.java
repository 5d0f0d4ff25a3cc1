// Stand-in for the collage library's piece: one picture in one area, with its turns and flips.
package com.xiaopo.flying.puzzle;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class PuzzlePiece {
    Bitmap bitmap;
    /** Rotations and flips about the picture's centre. */
    final Matrix matrix = new Matrix();

    PuzzlePiece(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
