/*
 * Shows sticker category models as icons, using the check icon for the item whose getItemType
 * value equals selectedPosition and the plain icon otherwise.
 */
package com.bramerel.puzzle.edit.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bramerel.puzzle.edit.entity.StickerModel;

import photo.puzzle.sauce.R;

public final class StickerTypeAdapter extends TypeSelectAdapter<StickerModel, BaseViewHolder> {
    public StickerTypeAdapter() {
        super(R.layout.item_sticker_type, StickerModel.Companion.getStickerTypeModel());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerModel item) {
        helper.setImageResource(R.id.iv_item, getItemType(item) == selectedPosition ? item.getCheckIcon() : item.getIcon());
    }
}
