/*
 * Shows the sticker drawables from StickerUtils in item_sticker rows, each item being a drawable
 * resource id set straight onto the row's image.
 */
package com.bramerel.puzzle.edit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.bramerel.puzzle.edit.util.StickerUtils;

import photo.puzzle.sauce.R;

public class StickerAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public StickerAdapter() {
        super(R.layout.item_sticker, StickerUtils.getStickerIcons());
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
    }
}
