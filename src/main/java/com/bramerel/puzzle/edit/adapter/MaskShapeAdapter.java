/*
 * Lists mask shape sticker models as icons, tinting the one whose getItemType value equals
 * selectedPosition blue-violet and all others grey.
 */
package com.bramerel.puzzle.edit.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bramerel.puzzle.edit.entity.StickerModel;

import photo.puzzle.sauce.R;

public final class MaskShapeAdapter extends TypeSelectAdapter<StickerModel, BaseViewHolder> {
    public MaskShapeAdapter() {
        super(R.layout.item_mask_shape, StickerModel.Companion.getMaskShapeModel());
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerModel item) {
        ImageView imageView = helper.getView(R.id.iv_item);
        imageView.setImageResource(item.getIcon());
        if (getItemType(item) == selectedPosition) {
            // ImageView.setColorFilter with a colour uses SRC_ATOP, so the drawable's own colours
            // are replaced by the tint while its alpha shape is kept.
            imageView.setColorFilter(Color.parseColor("#4E58F5"));
        } else {
            imageView.setColorFilter(Color.parseColor("#989898"));
        }
    }
}
