/*
 * Shows a list of drawable resource ids as images in item_ps rows and can add even spacing between
 * them on the attached RecyclerView.
 */
package com.bramerel.puzzle.edit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bramerel.puzzle.edit.decoration.SpaceItemDecoration;

import java.util.List;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import photo.puzzle.sauce.R;

public final class IconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public IconAdapter(List<Integer> data) {
        super(R.layout.item_ps, data);
    }

    protected void convertImage(BaseViewHolder helper, int item) {
        helper.setImageResource(R.id.qib_item, item);
    }

    public final void setItemSpacing(int space) {
        // space is in dp and is turned into pixels for the screen density; the adapter must
        // already be attached to a RecyclerView, and each call adds another decoration, so
        // repeated calls stack their offsets.
        int btnPx = QMUIDisplayHelper.dp2px(getContext(), space);
        getRecyclerView().addItemDecoration(new SpaceItemDecoration(btnPx));
    }

    @Override
    public void convert(BaseViewHolder helper, Integer item) {
        convertImage(helper, item.intValue());
    }
}
