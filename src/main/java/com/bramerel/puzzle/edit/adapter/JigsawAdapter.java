/*
 * Previews every puzzle layout from PuzzleUtils as a small puzzle view inside a rounded frame,
 * whose background turns violet for the item whose getItemType value equals selectedPosition and
 * grey otherwise.
 */
package com.bramerel.puzzle.edit.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import photo.puzzle.sauce.R;

public final class JigsawAdapter extends TypeSelectAdapter<PuzzleLayout, BaseViewHolder> {
    public JigsawAdapter() {
        super(R.layout.item_jigsaw_model, PuzzleUtils.getAllPuzzleLayouts());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, PuzzleLayout item) {
        QMUIFrameLayout rootLayout = helper.getView(R.id.qfl_item);
        // The 5 dp corner radius is converted to pixels for the screen density on each bind.
        rootLayout.setRadius(QMUIDisplayHelper.dp2px(getContext(), 5));
        SquarePuzzleView puzzleView = helper.getView(R.id.item_puzzle);
        puzzleView.setNeedDrawLine(true);
        puzzleView.setNeedDrawOuterLine(true);
        // With touch turned off the preview can't be dragged or edited inside the row, while the
        // drawn inner and outer lines keep the layout's cells visible.
        puzzleView.setTouchEnable(false);
        puzzleView.setPuzzleLayout(item);
        if (getItemType(item) == selectedPosition) {
            rootLayout.setBackgroundColor(Color.parseColor("#924EFD"));
        } else {
            rootLayout.setBackgroundColor(Color.parseColor("#989898"));
        }

    }
}
